/*
 * Builds the settings panel for the AI helper. It holds an enable checkbox, model and temperature
 * combos side by side, and a stacked area that shows either the OpenAI key page or the Azure page
 * with key, deployment name and endpoint. The constructor reads stored credentials from
 * LicenseStore, builds every widget, then calls refreshState, which copies the stored choices into
 * the widgets and enables or disables them. Organisation policy and offline mode both override the
 * stored enable flag and lock the panel. Callers read the user's edits back through the getters,
 * which return what the widgets hold now, not the stored values.
 */
package t3.utils.connman.aihelper;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.AppConfig;
import t3.utils.connman.ai.AiProvider;
import t3.utils.Platform;
import t3.utils.SizeFormatter;
import t3.utils.settings.LicenseStore;
import t3.utils.gui.ValueCombo;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.network.AccountPanelBase;
import t3.utils.gui.network.BannerStyle;
import t3.utils.gui.network.InfoBanner;
import t3.utils.gui.theming.Theme;
import t3.utils.security.password.SecurePassword;
import t3.utils.policy.OrgPolicy;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public class AiHelperPanel extends Composite {

	/**
	 * Every labelled widget goes through this helper as a supplier that creates the widget and
	 * returns its visible text paired with it.
	 */
	AccountPanelBase uiBuilder;

	private Button enableCheckBox;

	/**
	 * Read once in loadStoredValues and used only to prefill openAiKeyText while the content is
	 * built.
	 */
	private SecurePassword openAiKey;
	Text openAiKeyText;
	/**
	 * Reveal button beside the OpenAI key field; it is disabled at build time when revealDisabled
	 * is set.
	 */
	ToolItem revealOpenAiItem;

	/**
	 * Like openAiKey, read once at construction and used only to prefill azureKeyText.
	 */
	private SecurePassword azureKey;
	Text azureKeyText;
	ToolItem revealAzureItem;
	/**
	 * The stored deployment name and endpoint are copied into their text fields by buildContent
	 * and are not read again afterwards.
	 */
	private String deploymentName;
	private String endpoint;
	private Text endpointText;
	private Text deploymentNameText;

	/**
	 * The OpenAI page; it and azureGroup are the two children of the stacked container.
	 */
	private Composite openAiGroup;
	private Link openAiHelpLink;
	private ToolBar openAiNoteBar;
	private Composite openAiInfoPanel;

	private ValueCombo modelCombo;

	private ValueCombo temperatureCombo;
	private Composite azureGroup;
	private Link azureKeyLink;
	private ToolBar azureKeyNoteBar;
	private Link deploymentHelpLink;
	private Link endpointHelpLink;
	private Composite azureInfoPanel;

	private final char NUL_CHAR = '\0';
	/**
	 * Chosen per platform in the constructor; because it is final, every branch there must assign
	 * it.
	 */
	final char maskChar;

	/**
	 * Read once from OrgPolicy. When true, both reveal buttons start disabled and both key help
	 * icons carry an extra note.
	 */
	private final boolean revealDisabled;
	/**
	 * Decides whether openAiGroup or azureGroup is drawn in the provider page container.
	 */
	private StackLayout stackLayout;

	private Label defaultModelLabel;

	private Link modelHintLink;

	private Label temperatureLabel;

	private Link temperatureHintLink;

	private Label openAiKeyLabel;

	private Label azureKeyLabel;

	private Label deploymentNameLabel;

	private Label endpointLabel;

	/**
	 * The steps must run in this order. buildContent prefills text fields from the values
	 * loadStoredValues reads, and refreshState selects combo entries and toggles widgets that
	 * exist only after buildLayout.
	 */
	public AiHelperPanel(Composite parent, AccountPanelBase uiBuilder) {
		super(parent, SWT.NONE);

		revealDisabled = OrgPolicy.isPasswordRevealDisabled();
		this.uiBuilder = uiBuilder;

		// Mac and Windows get a non-ASCII mask character; every other platform falls back to '*'.
		if (Platform.isMac() || Platform.isWindows()) {
			maskChar = (char) 0x25CF;
		} else {
			maskChar = '*';
		}

		loadStoredValues();
		buildLayout();
		refreshState();
		// Lays out the panel and all its descendants so the newly created pages get their sizes.
		this.layout(true, true);
	}

	/**
	 * Pulls the OpenAI and Azure credentials from the license store singleton. It runs only from
	 * the constructor, so later changes in the store do not reach the text fields.
	 */
	private void loadStoredValues() {
		openAiKey = LicenseStore.getInstance().openAiCredentials().getPassword();
		azureKey = LicenseStore.getInstance().azureCredentials().getPassword();
		endpoint = LicenseStore.getInstance().azureCredentials().getEndpoint();
		deploymentName = LicenseStore.getInstance().azureCredentials().getDeploymentName();
	}

	/**
	 * Copies the stored choices into the widgets, with policy or offline mode winning over the
	 * stored flag. For example, with the helper enabled in the store but the application offline,
	 * the checkbox stays unchecked. The provider selection also flips the stacked page through
	 * showProviderPage.
	 */
	private void applySettings() {
		boolean enabled = LicenseStore.getInstance().isAiHelperEnabled();
		// Policy and the offline state are queried on every call, so running refreshState again
		// picks up a change in either.
		if (OrgPolicy.isAiHelperDisabled() || AppConfig.getInstance().isOffline()) {
			enableCheckBox.setSelection(false);
		} else {
			enableCheckBox.setSelection(enabled);
		}
		AiProvider provider = LicenseStore.getInstance().getSelectedModel();
		modelCombo.select(provider);
		showProviderPage(provider);
		Temperature selected = LicenseStore.getInstance().getSelectedTemperature();
		temperatureCombo.select(selected);
	}

	/**
	 * Public so the panel can be re-synced with the store. It re-applies the checkbox and combo
	 * selections, then enables fields only when the helper is allowed and checked. When the helper
	 * is blocked, the checkbox itself is disabled too, so the user cannot tick it back on.
	 */
	public void refreshState() {
		applySettings();
		if (OrgPolicy.isAiHelperDisabled() || AppConfig.getInstance().isOffline()) {
			setFieldsEnabled(false);
			enableCheckBox.setEnabled(false);
		} else {
			// Field enablement follows the checkbox value that applySettings has just set.
			setFieldsEnabled(enableCheckBox.getSelection());
			enableCheckBox.setEnabled(true);
		}
	}

	/**
	 * The panel fills and grabs all the space its parent gives it; buildContent adds every child.
	 */
	private void buildLayout() {
		setLayout(LayoutBuilder.fillDefaults().spacing(0, 0).build());
		setLayoutData(GridDataBuilder.fill().grab(true, true).build());

		buildContent();

	}

	/**
	 * Adds the header texts, the optional policy banner, the enable checkbox, a divider, the
	 * general settings and the provider pages, in the same top-to-bottom order. The text fields
	 * are filled only after buildProviderPages, because that is where they are created.
	 */
	private void buildContent() {

		Composite content = new Composite(this, SWT.NONE);
		content.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		content.setLayout(LayoutBuilder.fillDefaults().margins(5, 5).spacing(-1, 20).build());

		uiBuilder.register(() -> {
			Label description = new Label(content, SWT.NONE);
			Font font = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
			description.setFont(font);

			String text = "Configure the AI Helper tool";
			description.setText(text);
			return Pair.create(text, description);

		});

		uiBuilder.register(() -> {
			Label aiHelperInfo = new Label(content, SWT.NONE);
			String aiHelperText = "The AI helper leverages OpenAI’s services to create queries using natural language.";
			aiHelperInfo.setText(aiHelperText);
			return Pair.create(aiHelperText, aiHelperInfo);
		});

		// The warning banner appears only when the organisation disables the helper; offline mode
		// alone shows no banner.
		if (OrgPolicy.isAiHelperDisabled()) {
			String message = "AI Helper has been disabled in your organization.";
			InfoBanner orgMsg = new InfoBanner(content, message, BannerStyle.WARNING);
			uiBuilder.register(orgMsg::getLabelAndLink);
		}

		// enableCheckBox is assigned only inside this supplier, so attaching the listener further
		// down requires register to have run the supplier by then.
		uiBuilder.register(() -> {
			enableCheckBox = new Button(content, SWT.CHECK);
			String aiCheckbox = "Enable AI Helper";
			enableCheckBox.setText(aiCheckbox);
			return Pair.create(aiCheckbox, enableCheckBox);
		});

		// The divider is added to the panel itself, not to content, so it sits between the header
		// block and the general settings.
		buildDivider(this);

		buildGeneralSettings();

		buildProviderPages();

		// A key is prefilled only when one is stored and policy allows the helper; a null or empty
		// char array leaves the field blank.
		if (openAiKey.hasValue() && !OrgPolicy.isAiHelperDisabled()) {
			openAiKey.ifPresent((Consumer<char[]>) cs -> {
				if (cs != null && cs.length != 0) {
					openAiKeyText.setText(new String(cs));
				}
			});
		}

		if (azureKey.hasValue() && !OrgPolicy.isAiHelperDisabled()) {
			azureKey.ifPresent((Consumer<char[]>) cs -> {
				if (cs != null && cs.length != 0) {
					azureKeyText.setText(new String(cs));
				}
			});
		}

		// Unlike the keys, the deployment name and endpoint are copied without checking for an
		// empty value.
		if (!OrgPolicy.isAiHelperDisabled()) {
			deploymentNameText.setText(deploymentName);
			endpointText.setText(endpoint);
		}

		// Toggling the checkbox enables or greys out every field at once. The expression
		// !getSelection() == false evaluates to getSelection(), so checked means enabled.
		enableCheckBox.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
			setFieldsEnabled(!enableCheckBox.getSelection() == false);
			this.layout(true, true);
		}));

		content.layout(true, true);
	}

	/**
	 * A row of two equal-width columns, with the model on the left and the temperature on the
	 * right.
	 */
	private void buildGeneralSettings() {
		Composite general = new Composite(this, SWT.NONE);
		general.setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(true).extendedMargins(0, 0, 0, 0)
				.spacing(Platform.isMac() ? 2 : 4, 0).build());
		general.setLayoutData(GridDataBuilder.fill().align(4, 4).grab(true, false).build());

		buildModelRow(general);

		buildTemperatureRow(general);
	}

	/**
	 * Stacks a label, a combo and a hint link in one column. The combo shows each AiProvider
	 * through getModel and starts on OPENAI, and choosing another entry swaps the provider page.
	 */
	private void buildModelRow(Composite parent) {
		Composite modelRow = new Composite(parent, SWT.NONE);
		modelRow.setLayout(LayoutBuilder.fillDefaults().extendedMargins(0, 0, 10, 0).spacing(0, 0).build());
		modelRow.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		uiBuilder.register(() -> {
			Composite row = createIndentedRow(modelRow);

			defaultModelLabel = new Label(row, SWT.NONE);
			String defModel = "Default Model";
			defaultModelLabel.setText(defModel);
			return Pair.create(defModel, defaultModelLabel);
		});

		modelCombo = new ValueCombo(modelRow, (Function<AiProvider, String>) AiProvider::getModel);
		modelCombo.setLayoutData(GridDataBuilder.create().align(4, 4).grab(true, false).build());
		// Every AiProvider constant becomes an entry, in declaration order.
		List<AiProvider> providers = Arrays.stream(AiProvider.values()).toList();
		modelCombo.setItems(providers, AiProvider.OPENAI);
		// Keeps the visible page in step with the combo after construction; applySettings also
		// calls showProviderPage directly.
		modelCombo.addChangeListener((Consumer<AiProvider>) this::showProviderPage);

		uiBuilder.register(() -> {
			Composite hints = new Composite(modelRow, SWT.NONE);
			hints.setLayout(LayoutBuilder.create().margins(3, 3).build());
			hints.setLayoutData(GridDataBuilder.create().grab(true, false).build());

			modelHintLink = new Link(hints, SWT.NONE);
			modelHintLink.setLayoutData(GridDataBuilder.create().grab(false, false).build());
			String modHint = "Enabled for all instances of the AI helper";
			modelHintLink.setText(modHint);

			applyLinkFont(modelHintLink);
			return Pair.create(modHint, modelHintLink);
		});
	}

	/**
	 * Same structure as buildModelRow, listing every Temperature constant by its display string
	 * with MEDIUM as the first selection. No change listener is attached here, so the choice is
	 * read only through getSelectedTemperature.
	 */
	public void buildTemperatureRow(Composite parent) {
		Composite temperatureRow = new Composite(parent, SWT.NONE);
		temperatureRow.setLayout(LayoutBuilder.fillDefaults().extendedMargins(0, 0, 10, 0).spacing(0, 0).build());
		temperatureRow.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		uiBuilder.register(() -> {
			Composite row = createIndentedRow(temperatureRow);

			temperatureLabel = new Label(row, SWT.NONE);
			String tempText = "Default Temperature";
			temperatureLabel.setText(tempText);
			return Pair.create(tempText, temperatureLabel);
		});

		temperatureCombo = new ValueCombo(temperatureRow,
				(Function<Temperature, String>) Temperature::getTemperatureString);
		temperatureCombo.setLayoutData(GridDataBuilder.create().align(4, 4).grab(true, false).build());
		List<Temperature> temperatures = Arrays.stream(Temperature.values()).toList();
		temperatureCombo.setItems(temperatures, Temperature.MEDIUM);

		uiBuilder.register(() -> {
			Composite hints = new Composite(temperatureRow, SWT.NONE);
			hints.setLayout(LayoutBuilder.fillDefaults().margins(3, 3).build());
			hints.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

			temperatureHintLink = new Link(hints, SWT.WRAP);
			temperatureHintLink.setLayoutData(GridDataBuilder.fill().grab(false, false).build());
			String temperatureString = "Control randomness in output, creativity vs coherence";
			temperatureHintLink.setText(temperatureString);
			applyLinkFont(temperatureHintLink);
			return Pair.create(temperatureString, temperatureHintLink);
		});
	}

	/**
	 * Builds both provider pages inside one container. Both pages stay alive, so switching
	 * providers keeps whatever the user typed on either page.
	 */
	private void buildProviderPages() {
		Composite pageContainer = new Composite(this, SWT.NONE);
		pageContainer.setLayoutData(GridDataBuilder.fill().align(4, 1).grab(true, true).build());

		// One page per provider; the selected model decides which page is on top
		stackLayout = new StackLayout();
		pageContainer.setLayout(stackLayout);

		openAiGroup = new Composite(pageContainer, SWT.NONE);
		openAiGroup.setLayout(LayoutBuilder.create().spacing(0, 0).margins(0, 0).build());
		openAiGroup.setLayoutData(GridDataBuilder.create().grab(true, false).build());

		Composite openAiKeyLabelRow = new Composite(openAiGroup, SWT.NONE);
		openAiKeyLabelRow.setLayout(LayoutBuilder.fillDefaults().extendedMargins(0, 0, 10, 0)
				.spacing(Platform.isMac() ? 2 : 4, 0).spacing(0, 0).numColumns(2).build());

		uiBuilder.register(() -> {
			Composite labelRow = new Composite(openAiKeyLabelRow, SWT.NONE);
			labelRow.setLayout(LayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 0).build());
			labelRow.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			openAiKeyLabel = new Label(labelRow, SWT.NONE);
			String aiKeyString = "OpenAI API Key:";
			openAiKeyLabel.setText(aiKeyString);
			return Pair.create(aiKeyString, openAiKeyLabel);
		});

		// The same message feeds both help icons, so the reveal-disabled note appears on the
		// OpenAI and Azure pages alike.
		String warning = "Passwords are encrypted for storage.";
		if (revealDisabled) {
			warning = "The option to reveal passwords has been disabled in this installation.\n\n" + warning;
		}

		openAiNoteBar = WidgetUtils.createHelpIcon(openAiKeyLabelRow, warning, 200);

		Composite keyRow = new Composite(openAiGroup, SWT.NONE);
		keyRow.setLayout(LayoutBuilder.fillDefaults().spacing(5, 0).numColumns(2).build());
		keyRow.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		// Masked key field. The verify listener runs for each inserted chunk, first through
		// SizeFormatter.sanitize and then strip, so surrounding whitespace in a paste is dropped.
		// A single typed space strips to an empty string, so nothing is inserted.
		openAiKeyText = (Text) WidgetFactory.PASSWORD_TEXT.create(keyRow);
		openAiKeyText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		openAiKeyText.addVerifyListener(e -> {
			e.text = SizeFormatter.sanitize(e.text).strip();
		});

		ToolBar tb2 = (ToolBar) WidgetFactory.TOOLBAR.create(keyRow);
		tb2.setLayoutData(GridDataBuilder.fill().align(SWT.RIGHT, SWT.CENTER).build());

		revealOpenAiItem = new ToolItem(tb2, SWT.PUSH);
		revealOpenAiItem.setImage(IconLoader.getImage(IconName.ShowPassword));
		// Clicks go to OpenAiRevealListener, which is given this panel.
		revealOpenAiItem.addSelectionListener(new OpenAiRevealListener(this));

		if (revealDisabled) {
			revealOpenAiItem.setEnabled(false);
		}

		Composite keyHints = new Composite(openAiGroup, SWT.NONE);
		keyHints.setLayout(LayoutBuilder.fillDefaults().extendedMargins(3, 3, 3, 20).build());
		keyHints.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		uiBuilder.register(() -> {
			openAiHelpLink = new Link(keyHints, SWT.WRAP);
			openAiHelpLink.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			// Clicks on the anchor are handled by OpenAiLinkListener.
			openAiHelpLink.addSelectionListener(new OpenAiLinkListener(this));
			String openAiKeyText = "To use the AI helper it is necessary to provide an OpenAI API key, which requires a pre-existing account and can be generated at this URL: "
					+ "<a href=\"https://platform.openai.com/account/api-keys\">https://platform.openai.com/account/api-keys</a>";
			openAiHelpLink.setText(openAiKeyText);
			applyLinkFont(openAiHelpLink);
			return Pair.create(openAiKeyText, openAiHelpLink);
		});

		// The info banner sits in its own composite so that updateProviderVisibility can hide it
		// and exclude it from layout.
		openAiInfoPanel = new Composite(openAiGroup, SWT.NONE);
		openAiInfoPanel.setLayout(LayoutBuilder.fillDefaults().build());
		openAiInfoPanel.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		String openaiInfo = "Please note that the following information will be sent via HTTPS to OpenAI’s services on each AI Helper request: collection names, "
				+ "field names, and field types. Your documents and field values will remain local and will NOT be sent to OpenAI or to any third party.";
		InfoBanner openAiHelperMsg = new InfoBanner(openAiInfoPanel, openaiInfo, BannerStyle.INFO);

		uiBuilder.register(openAiHelperMsg::getLabelAndLink);

		// The Azure page mirrors the OpenAI page, then adds a row with the deployment name and the
		// endpoint in two equal-width columns.
		azureGroup = new Composite(pageContainer, SWT.NONE);
		azureGroup.setLayout(LayoutBuilder.create().spacing(0, 0).margins(0, 0).build());
		azureGroup.setLayoutData(GridDataBuilder.create().grab(true, false).build());

		Composite azureKeyLabelRow = new Composite(azureGroup, SWT.NONE);
		azureKeyLabelRow.setLayout(LayoutBuilder.fillDefaults().extendedMargins(0, 0, 10, 0)
				.spacing(Platform.isMac() ? 2 : 4, 0).spacing(0, 0).numColumns(2).build());

		uiBuilder.register(() -> {
			Composite row = new Composite(azureKeyLabelRow, SWT.NONE);
			row.setLayout(LayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 0).build());
			row.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			azureKeyLabel = new Label(row, SWT.NONE);
			String azureKeyText = "Azure AI API Key:";
			azureKeyLabel.setText(azureKeyText);
			return Pair.create(azureKeyText, azureKeyLabel);
		});

		azureKeyNoteBar = WidgetUtils.createHelpIcon(azureKeyLabelRow, warning, 200);

		Composite key2Row = new Composite(azureGroup, SWT.NONE);
		key2Row.setLayout(LayoutBuilder.fillDefaults().spacing(5, 0).numColumns(2).build());
		key2Row.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		azureKeyText = (Text) WidgetFactory.PASSWORD_TEXT.create(key2Row);
		azureKeyText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		// The same per-chunk sanitize and strip as the OpenAI key field.
		azureKeyText.addVerifyListener(e -> {
			e.text = SizeFormatter.sanitize(e.text).strip();
		});

		ToolBar tb = (ToolBar) WidgetFactory.TOOLBAR.create(key2Row);
		tb.setLayoutData(GridDataBuilder.fill().align(SWT.RIGHT, SWT.CENTER).build());
		revealAzureItem = new ToolItem(tb, SWT.PUSH);
		revealAzureItem.setImage(IconLoader.getImage(IconName.ShowPassword));
		revealAzureItem.addSelectionListener(new AzureRevealListener(this));

		if (revealDisabled) {
			revealAzureItem.setEnabled(false);
		}

		Composite azureLinks = new Composite(azureGroup, SWT.NONE);
		azureLinks.setLayout(LayoutBuilder.fillDefaults().extendedMargins(3, 3, 3, 3).build());
		azureLinks.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		uiBuilder.register(() -> {
			azureKeyLink = new Link(azureLinks, SWT.WRAP);
			azureKeyLink.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			azureKeyLink.addSelectionListener(new AzureKeyLinkListener(this));
			String azureKeyLinkText = "Provide an Azure AI API key, which requires a pre-existing account and can be generated "
					+ "<a href=\"https://portal.azure.com\">here</a>";
			azureKeyLink.setText(azureKeyLinkText);
			applyLinkFont(azureKeyLink);
			return Pair.create(azureKeyLinkText, azureKeyLink);
		});

		Composite deploymentRow = new Composite(azureGroup, SWT.NONE);
		deploymentRow.setLayout(LayoutBuilder.fillDefaults().extendedMargins(0, 0, 15, 0).spacing(15, 0).equalWidth(true)
				.numColumns(2).build());
		deploymentRow.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		Composite deploymentLabelCol = new Composite(deploymentRow, SWT.NONE);
		deploymentLabelCol.setLayout(LayoutBuilder.fillDefaults().extendedMargins(0, 0, 0, 0).spacing(0, 0).build());
		deploymentLabelCol.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		uiBuilder.register(() -> {
			Composite deploymentLabelRow = new Composite(deploymentLabelCol, SWT.NONE);
			deploymentLabelRow.setLayout(LayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 3).build());
			deploymentLabelRow.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			deploymentNameLabel = new Label(deploymentLabelRow, SWT.NONE);
			String deploymentText = "Deployment Name:";
			deploymentNameLabel.setText(deploymentText);
			return Pair.create(deploymentText, deploymentNameLabel);
		});

		Composite nameText = new Composite(deploymentLabelCol, SWT.NONE);
		nameText.setLayout(LayoutBuilder.fillDefaults().spacing(5, 0).numColumns(1).build());
		nameText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		// A plain, unmasked text field with the same per-chunk sanitize and strip.
		deploymentNameText = (Text) WidgetFactory.TEXT.create(nameText);
		deploymentNameText.setLayoutData(GridDataBuilder.fill().grab(false, false).build());
		deploymentNameText.addVerifyListener(e -> {
			e.text = SizeFormatter.sanitize(e.text).strip();
		});

		Composite deploymentHints = new Composite(nameText, SWT.NONE);
		deploymentHints.setLayout(LayoutBuilder.fillDefaults().extendedMargins(3, 3, 3, 20)
				.spacing(Platform.isMac() ? 2 : 4, 0).spacing(0, 0).build());
		deploymentHints.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		uiBuilder.register(() -> {
			deploymentHelpLink = new Link(deploymentHints, SWT.WRAP);
			deploymentHelpLink.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			deploymentHelpLink.addSelectionListener(new DeploymentHelpListener(this));
			String deploymentInfo = "Refers to the user-defined name given to a specific model deployment, found <a href=\"https://oai.azure.com/resource/deployments\">here</a>";
			deploymentHelpLink.setText(deploymentInfo);
			applyLinkFont(deploymentHelpLink);
			return Pair.create(deploymentInfo, deploymentHelpLink);
		});

		Composite endPointRow = new Composite(deploymentRow, SWT.NONE);
		endPointRow.setLayout(LayoutBuilder.fillDefaults().extendedMargins(0, 0, 0, 0).spacing(0, 0).build());
		endPointRow.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		uiBuilder.register(() -> {
			Composite endPointLabelRow = new Composite(endPointRow, SWT.NONE);
			endPointLabelRow.setLayout(LayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 0).build());
			endPointLabelRow.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			endpointLabel = new Label(endPointLabelRow, SWT.NONE);
			String endpointString = "Azure AI API Endpoint:";
			endpointLabel.setText(endpointString);
			return Pair.create(endpointString, endpointLabel);
		});

		Composite endpointText = new Composite(endPointRow, SWT.NONE);
		endpointText.setLayout(LayoutBuilder.fillDefaults().spacing(5, 0).numColumns(1).build());
		endpointText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		// Assigned through this. because the local Composite named endpointText shadows the field
		// in this method.
		this.endpointText = (Text) WidgetFactory.TEXT.create(endpointText);
		this.endpointText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		this.endpointText.addVerifyListener(e -> {
			e.text = SizeFormatter.sanitize(e.text).strip();
		});

		Composite endpointHints = new Composite(endpointText, SWT.NONE);
		endpointHints.setLayout(LayoutBuilder.fillDefaults().extendedMargins(3, 3, 3, 3)
				.spacing(Platform.isMac() ? 2 : 4, 0).spacing(0, 0).build());
		endpointHints.setLayoutData(GridDataBuilder.fill().grab(true, false).span(2, 1).build());

		uiBuilder.register(() -> {
			endpointHelpLink = new Link(endpointHints, SWT.WRAP);
			endpointHelpLink.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
			// AzurePortalLinkListener acts only on the portal anchor this text contains.
			endpointHelpLink.addSelectionListener(new AzurePortalLinkListener(this));
			String endpointInfo = "Provide an Azure AI Endpoint key, which requires a pre-existing account and can be generated <a href=\"https://portal.azure.com\">here</a>";
			endpointHelpLink.setText(endpointInfo);
			applyLinkFont(endpointHelpLink);
			return Pair.create(endpointInfo, endpointHelpLink);
		});

		azureInfoPanel = new Composite(azureGroup, SWT.NONE);
		azureInfoPanel.setLayout(LayoutBuilder.fillDefaults().build());
		azureInfoPanel.setLayoutData(GridDataBuilder.fill().grab(true, false).span(2, 1).build());

		String azureInfo = "Please note that the following information will be sent via HTTPS to Azure AI’s services on each AI Helper request: collection names, "
				+ "field names, and field types. Your documents and field values will remain local and will NOT be sent to Azure AI or to any third party.";
		InfoBanner azureAiMsg = new InfoBanner(azureInfoPanel, azureInfo, BannerStyle.INFO);

		uiBuilder.register(azureAiMsg::getLabelAndLink);
	}

	/**
	 * Any provider other than OPENAI shows the Azure page, and a null provider throws from equals.
	 * The relayout is needed because StackLayout draws a new topControl only on the next layout.
	 */
	private void showProviderPage(AiProvider provider) {
		if (provider.equals(AiProvider.OPENAI)) {
			stackLayout.topControl = openAiGroup;
		} else {
			stackLayout.topControl = azureGroup;
		}
		this.layout(true, true);
	}

	/**
	 * Inputs and reveal items get real enabled state. Labels and links in the third array instead
	 * get a foreground colour, so they look faded when disabled. It ends with
	 * updateProviderVisibility, which depends only on policy and offline mode, not on the flag
	 * passed here.
	 */
	private void setFieldsEnabled(boolean enabled) {
		Control[] combos = { modelCombo, temperatureCombo, openAiKeyText, azureKeyText, endpointText,
				deploymentNameText };
		ToolItem[] reveals = { revealOpenAiItem, revealAzureItem };
		Control[] labels = { defaultModelLabel, openAiHelpLink, azureKeyLink, modelHintLink, temperatureLabel,
				temperatureHintLink, openAiKeyLabel, azureKeyLabel, deploymentNameLabel, endpointLabel,
				deploymentHelpLink, endpointHelpLink };

		setControlsEnabled(combos, enabled);
		setItemsEnabled(reveals, enabled);
		setControlsForeground(labels, enabled);
		updateProviderVisibility();
	}

	/**
	 * Every element must be non-null, so all these widgets must already have been created by their
	 * registered suppliers.
	 */
	private void setControlsEnabled(Control[] controls, boolean enabled) {
		for (Control control : controls) {
			control.setEnabled(enabled);
		}
	}

	private void setItemsEnabled(ToolItem[] controls, boolean enabled) {
		for (ToolItem control : controls) {
			control.setEnabled(enabled);
		}
	}

	/**
	 * When enabled, each control takes its parent's foreground; when disabled, it gets the theme
	 * "text" colour passed through ColorFactory.fade with 100.
	 */
	private void setControlsForeground(Control[] controls, boolean enabled) {
		for (Control control : controls) {
			Color color = enabled ? control.getParent().getForeground()
					: ColorFactory.fade(Theme.getColor("text"), 100);
			control.setForeground(color);
		}
	}

	/**
	 * Under policy or offline mode, both info panels are hidden and excluded from their GridLayout
	 * so they leave no blank gap, and the help icons and links are disabled; otherwise everything
	 * is restored. The casts require both panels to carry GridData layout data.
	 */
	private void updateProviderVisibility() {
		if (OrgPolicy.isAiHelperDisabled() || AppConfig.getInstance().isOffline()) {
			openAiInfoPanel.setVisible(false);
			azureInfoPanel.setVisible(false);
			((GridData) openAiInfoPanel.getLayoutData()).exclude = true;
			((GridData) azureInfoPanel.getLayoutData()).exclude = true;
			openAiNoteBar.setEnabled(false);
			azureKeyNoteBar.setEnabled(false);
			openAiHelpLink.setEnabled(false);
			azureKeyLink.setEnabled(false);
			deploymentHelpLink.setEnabled(false);
			endpointHelpLink.setEnabled(false);

		} else {
			openAiInfoPanel.setVisible(true);
			azureInfoPanel.setVisible(true);
			((GridData) openAiInfoPanel.getLayoutData()).exclude = false;
			((GridData) azureInfoPanel.getLayoutData()).exclude = false;
			openAiNoteBar.setEnabled(true);
			azureKeyNoteBar.setEnabled(true);
			openAiHelpLink.setEnabled(true);
			azureKeyLink.setEnabled(true);
			deploymentHelpLink.setEnabled(true);
			endpointHelpLink.setEnabled(true);
		}

		// Relayout so the changed exclude flags take effect.
		this.layout(true, true);
	}

	/**
	 * Gives a link a smaller font based on the panel's first FontData entry: 3 points smaller on
	 * Mac and 1 elsewhere, so a 12-point font becomes 9 or 11. An empty FontData array leaves the
	 * link's font unchanged.
	 */
	public void applyLinkFont(Link link) {
		FontData[] fontData = getFont().getFontData();
		if (fontData.length > 0) {
			int size = fontData[0].getHeight();
			// Adjust size based on the platform
			if (Platform.isMac()) {
				size -= 3;
			} else {
				size -= 1;
			}
			// Each call allocates a new Font. It is disposed along with this panel rather than the
			// link, because SWT fonts hold OS resources that are not freed automatically.
			Font smallerFont = new Font(Display.getDefault(), fontData[0].getName(), size, SWT.NORMAL);
			this.addDisposeListener(e -> smallerFont.dispose());
			link.setFont(smallerFont);
		}
	}

	/**
	 * This getter and the three below return what the field holds now, not the value read from
	 * LicenseStore.
	 */
	public String getOpenAiKey() {
		return openAiKeyText.getText();
	}

	public String getAzureKey() {
		return azureKeyText.getText();
	}

	public String getEndpoint() {
		return endpointText.getText();
	}

	public String getDeploymentName() {
		return deploymentNameText.getText();
	}

	/**
	 * A null or disposed checkbox reads as disabled.
	 */
	public boolean isAiHelperEnabled() {
		if (WidgetUtils.isNullOrDisposed(enableCheckBox)) {
			return false;
		}
		return enableCheckBox.getSelection();
	}

	/**
	 * Falls back to OPENAI, the combo's initial entry, when the combo is null or disposed;
	 * otherwise casts the combo's selection.
	 */
	public AiProvider getSelectedModel() {
		if (WidgetUtils.isNullOrDisposed(modelCombo)) {
			return AiProvider.OPENAI;
		}
		return (AiProvider) modelCombo.getSelection();
	}

	/**
	 * Falls back to MEDIUM, the combo's initial entry, when the combo is null or disposed.
	 */
	public Temperature getSelectedTemperature() {
		if (WidgetUtils.isNullOrDisposed(temperatureCombo)) {
			return Temperature.MEDIUM;
		}
		return (Temperature) temperatureCombo.getSelection();
	}

	/**
	 * Adds a padded, full-width row holding a separator to the given parent.
	 */
	protected void buildDivider(Composite parent) {
		Composite divider = new Composite(parent, SWT.NONE);
		divider.setLayout(LayoutBuilder.fillDefaults().margins(5, 0).build());
		divider.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		WidgetUtils.addSeparator(divider);
	}

	/**
	 * Row shared by the model and temperature labels so both get the same margins.
	 */
	private Composite createIndentedRow(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(LayoutBuilder.fillDefaults().spacing(0, 0).extendedMargins(3, 3, 3, 10).build());
		row.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
		return row;
	}
}
