/*
 * Builds a scrollable settings page of SWT widgets, grouped into appearance, connection tree,
 * editor, toolbar and collection-view sections, and moves values between those widgets and the
 * LicenseStore, ToolbarSettings and FontFactory singletons. createControls builds every section
 * and then calls loadValues, which fills the widgets from the stores. applyChanges and
 * applyToolbarChanges write the widgets back, and validate guards the three numeric text fields
 * first. updateEditionDependentControls, run by each loadValues, shows or hides the
 * edition-dependent controls and passes them to registerLabeled or unregisterLabeled. The widget
 * fields are assigned by the create methods, so those must run before loadValues or an apply
 * method reads them.
 */
package t3.utils.gui.account;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.ToolbarIconStyle;
import app.eldanex.gui.ToolbarSettings;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.Platform;
import t3.utils.docsview.KeyOrder;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.ValueCombo;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.network.AccountPanelBase;
import t3.utils.gui.network.ValidationFailure;
import t3.utils.gui.theming.Theme;
import t3.utils.settings.CollectionView;
import t3.utils.settings.DateFormatMode;
import t3.utils.settings.Experiment;
import t3.utils.settings.LicenseStore;
import t3.utils.settings.UuidRepresentation;
import t3.utils.validation.NumericVerifyListener;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * Widget fields are null until createControls runs; showUsersButton and showRolesButton can stay
 * null after it, so every method that reads them checks first.
 */
public class CollectionViewPreferencesPage extends AccountPanelBase {

	private Composite contentComposite;
	
	private Combo defaultViewCombo;
	
	private Combo timeZoneCombo;
	private Combo dateFormatCombo;

	private ValueCombo<KeyOrder> keyOrderCombo;
	private ValueCombo<UuidRepresentation> uuidCombo;

	private Text hiddenText;
	private Text maxColumnsText;
	private Text initialPageSizeText;
	private Text childNodesText;
	
	private ValueCombo<Theme> themeCombo;

	/**
	 * Working copy of the editor font, package-private so classes in the same package can read and
	 * replace it; loadValues resets it from FontFactory and applyChanges saves whatever it holds.
	 */
	FontData editorFont;
	private Spinner tabWidthSpinner;
	
	private Button showDatabaseTabsButton;
	private Button autoCloseBracketsButton;
	private Button showEmbeddedFieldsButton;
	private Button openVisualBuilderButton;
	private Button multipleTabsButton;
	private Button showStoredFunctionsButton;
	private Button showUsersButton;
	private Button showRolesButton;
	private Button trackActiveTabButton;
	private Button showLabelsButton;
	private Button largeIconsButton;
	private Button smallIconsButton;
	private Button noIconsButton;
	private Button autoExpandButton;
	
	/**
	 * Package-private; its text is always set through updateFontButtonText.
	 */
	Button fontButton;
	
	private Composite defaultViewComposite;
	private Composite hiddenComposite;
	
	/**
	 * Holds exactly the three pairs added directly in createAppearanceSection: the default view
	 * label, the embedded-fields box and the visual-builder box. updateEditionDependentControls
	 * hands each stored pair to registerLabeled or unregisterLabeled; every other labeled control
	 * goes only through registerLabeled and is not kept here.
	 */
	private List<Pair<String, Control>> labeledControls = new ArrayList<>();

	/**
	 * Choices for the time zone combo, in the order they are added. Index 0 is the default
	 * selection. loadValues selects the entry equal to the stored string, and applyChanges stores
	 * the combo's text, so saved values are these literal strings, for example "+05:30".
	 */
	public static final String[] TIME_ZONES = {"Local Time Zone", "-12:00", "-11:00", "-10:00", "-09:30", "-09:00", "-08:00", "-07:00", "-06:00", "-05:00", "-04:30", "-04:00",
			"-03:30", "-03:00", "-02:00", "-01:00", "UTC", "+01:00", "+02:00", "+03:00", "+03:30", "+04:00", "+04:30", "+05:00", "+05:30", "+05:45", "+06:00", "+06:30",
			"+07:00", "+08:00", "+08:45", "+09:00", "+09:30", "+10:00", "+10:30", "+11:00", "+11:30", "+12:00", "+12:45", "+13:00", "+14:00"};

	public CollectionViewPreferencesPage(Composite parent) {
		super(parent);
	}

	@Override
	protected void createControls(Composite parent) {
		
		// The page content sits inside a vertically scrolling composite; contentComposite is its
		// single child and is attached with setContent only after all sections exist.
		rootComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
		rootComposite.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());
		contentComposite = new Composite(rootComposite, SWT.NONE);

		contentComposite.setLayout(LayoutBuilder.create().setMargins(25, 0).setSpacing(SWT.DEFAULT, 10).build());
		rootComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		// Sections are stacked in this order, with a separator between each pair; each creation
		// method assigns the widget fields that loadValues later reads.
		createAppearanceSection(contentComposite);
		createSeparator(contentComposite);	
		
		createConnectionSection(contentComposite);
		createSeparator(contentComposite);
		
		createEditorSection(contentComposite); 
		createSeparator(contentComposite);
		
		createToolbarSection(contentComposite);
		createSeparator(contentComposite);
		
		
		createCollectionSection(contentComposite);
		

		((ScrolledComposite) rootComposite).setContent(contentComposite);
		((ScrolledComposite) rootComposite).setExpandHorizontal(true);
		((ScrolledComposite) rootComposite).setExpandVertical(true);
		((ScrolledComposite) rootComposite).setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// The minimum size set just above is computed after every section is built, so the
		// scrolled area covers the full content and a vertical scrollbar appears when the viewport
		// is shorter. loadValues runs last because it reads every widget field the sections
		// assigned.
		loadValues();
	}
	
	/**
	 * Builds one row container per setting inside a single vertical container: theme, default
	 * view, time zone, date format, then a two-column grid of check boxes.
	 */
	private void createAppearanceSection(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(LayoutBuilder.create().setSpacing(SWT.DEFAULT, 5).build());
		container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		Composite themeContainer = new Composite(container, SWT.NONE);
		// Three columns hold the label, the theme combo and whatever createThemeNote adds.
		themeContainer.setLayout(LayoutBuilder.create().setNumColumns(3).setEqualWidth(false).setSpacing(5, SWT.DEFAULT).setMargins(5, 5).build());
		themeContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		// Each labeled row passes a supplier that creates the widget and returns its text paired
		// with the control.
		registerLabeled(() -> {
			Label label = new Label(themeContainer, SWT.NONE);
			String txt = "Theme:";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		// The theme values are copied into a new ArrayList; the first selection is the stored
		// theme and each item is shown by its getName value.
		themeCombo = new ValueCombo<>(themeContainer, new ArrayList<>(Arrays.asList(Theme.values())), LicenseStore.getInstance().getTheme(), Theme::getName);
		themeCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).build());

		createThemeNote(themeContainer);
		
		// Kept as a field because updateEditionDependentControls hides this whole row in the
		// limited edition through its GridData exclude flag.
		defaultViewComposite = new Composite(container, SWT.NONE);
		defaultViewComposite.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).setSpacing(5, SWT.DEFAULT).setMargins(5, 5).build());
		defaultViewComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		Label defaultViewLabel = new Label(defaultViewComposite, SWT.NONE);
		String defaultViewText = "Default view when opening a collection:";
		defaultViewLabel.setText(defaultViewText);
		// Added straight to labeledControls instead of going through registerLabeled, so its
		// registration follows the edition check later.
		labeledControls.add(new Pair<>(defaultViewText, defaultViewLabel));
		
		// The combo starts empty; its items depend on available features and are added in
		// updateEditionDependentControls.
		defaultViewCombo = (Combo) t3.utils.widgets.WidgetFactory.COMBO.create(defaultViewComposite);
		defaultViewCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(true, false).build());		
				
		Composite timeZoneContainer = new Composite(container, SWT.NONE);
		timeZoneContainer.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).setSpacing(5, SWT.DEFAULT).setMargins(5, 5).build());
		timeZoneContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		registerLabeled(() -> {
			Label tzl = new Label(timeZoneContainer, SWT.NONE);
			String txt = "Local time zone to display date values in:";
			tzl.setText(txt);
			return new Pair<>(txt, tzl);
		});
		timeZoneCombo = (Combo) t3.utils.widgets.WidgetFactory.COMBO.create(timeZoneContainer);
		timeZoneCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(true, false).build());
		for(String s : TIME_ZONES) {
			timeZoneCombo.add(s);
		}
		// Starts on "Local Time Zone"; loadValues replaces this only when the stored zone matches
		// an entry.
		timeZoneCombo.select(0);

		Composite dateFormatContainer = new Composite(container, SWT.NONE);
		dateFormatContainer.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).setSpacing(5, SWT.DEFAULT).setMargins(5, 5).build());
		dateFormatContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		registerLabeled(() -> {
			Label label = new Label(dateFormatContainer, SWT.NONE);
			String txt = "Format to display date value in:";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		dateFormatCombo = (Combo) t3.utils.widgets.WidgetFactory.COMBO.create(dateFormatContainer);
		dateFormatCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(true, false).build());
		// Item order matters: index 0 maps to DateFormatMode.ISO and index 1 to CURRENT_LOCALE in
		// both loadValues and applyChanges.
		dateFormatCombo.add("ISO Date Format");
		dateFormatCombo.add("Default Locale");
		
		Composite showHideContainer = new Composite(container, SWT.NONE);
		// Two columns, so the check boxes below fill the grid left to right, two per row.
		showHideContainer.setLayout(LayoutBuilder.create().setNumColumns(2).setSpacing(30, 10).setMargins(5, 5).setExtendedMargins(0, 0, 0, 10).build());
		showHideContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
			
		registerLabeled(() -> {
			showDatabaseTabsButton = new Button(showHideContainer, SWT.CHECK);
			String txt = "Always show database in tabs";
			showDatabaseTabsButton.setText(txt);
			showDatabaseTabsButton.setLayoutData(GridDataBuilder.create().build());
			return new Pair<>(txt, showDatabaseTabsButton);
		});
			
		registerLabeled(() -> {
			autoCloseBracketsButton = new Button(showHideContainer, SWT.CHECK);
			String txt = "Auto-complete bracket pairs";
			autoCloseBracketsButton.setText(txt);
			autoCloseBracketsButton.setLayoutData(GridDataBuilder.create().build());
			return new Pair<>(txt, autoCloseBracketsButton);
		});

		showEmbeddedFieldsButton = new Button(showHideContainer, SWT.CHECK);
		String txt = "Show all embedded fields in table view";
		showEmbeddedFieldsButton.setText(txt);
		showEmbeddedFieldsButton.setLayoutData(GridDataBuilder.create().build());
		// Unlike the other boxes in this grid, this one reacts to clicks through its own listener,
		// which is given the page and this container.
		showEmbeddedFieldsButton.addSelectionListener(new EmbeddedFieldsSelectionListener(this, showHideContainer));
		// Like the default view label, this box and the visual-builder box are kept in
		// labeledControls so their registration follows the edition.
		labeledControls.add(new Pair<>(txt, showEmbeddedFieldsButton));

		openVisualBuilderButton = new Button(showHideContainer, SWT.CHECK);
		String vbtxt = "Open Visual query builder in new Collection Tab";
		openVisualBuilderButton.setText(vbtxt);
		labeledControls.add(new Pair<>(vbtxt, openVisualBuilderButton));

		registerLabeled(() -> {
			multipleTabsButton = new Button(showHideContainer, SWT.CHECK);
			String ctxt = "Allow multiple tabs per collection";
			multipleTabsButton.setText(ctxt);
			return new Pair<>(ctxt, multipleTabsButton);
		});
	}
	
	// Hides the options that are not offered in the limited edition and fills the default view choices.
	public void updateEditionDependentControls() {

		// Setting exclude drops a control from GridLayout sizing, so a hidden row leaves no blank
		// gap; setVisible alone would keep the space.
		boolean lprivate = AppConfig.getInstance().isLimitedEdition();
		((GridData) defaultViewComposite.getLayoutData()).exclude = lprivate;
		defaultViewComposite.setVisible(!lprivate);

		((GridData) showEmbeddedFieldsButton.getLayoutData()).exclude = lprivate;
		showEmbeddedFieldsButton.setVisible(!lprivate);
		// Enabled state depends on the SESSION_RESTORE feature, separately from the edition check
		// that decides visibility.
		showEmbeddedFieldsButton.setEnabled(AppConfig.hasFeature(Feature.SESSION_RESTORE));

		((GridData) openVisualBuilderButton.getLayoutData()).exclude = lprivate;
		openVisualBuilderButton.setVisible(!lprivate);

		if(!lprivate) {
			// i counts only the views actually added, so newDefault is a combo index, not an enum
			// ordinal. Example: with views X, Y, Z, Y unavailable and Z stored as default, the
			// combo holds X and Z and newDefault is 1. If the stored view is not added, newDefault
			// stays -1, and SWT ignores select with an out-of-range index.
			int newDefault = -1, i = 0;

			// Items are cleared first because this method runs on every loadValues, including the
			// one from restoreDefaults, and would otherwise add duplicates.
			defaultViewCombo.removeAll();

			for(CollectionView v : CollectionView.values()) {
				if(AppConfig.isFeatureAvailable(v.getAppFeature())) {
					defaultViewCombo.add(v.toString());

					if(v == LicenseStore.getInstance().getDefaultCollectionView()) {
						newDefault = i;
					}

					i++;
				}
			}
			// With a single available view there is nothing to choose, so that view is selected
			// and the combo disabled.
			if(defaultViewCombo.getItemCount() == 1) {
				defaultViewCombo.select(0);
				defaultViewCombo.setEnabled(false);
			}
			else
				defaultViewCombo.select(newDefault);


			// Relayout recomputes sizes after the item list changed.
			defaultViewComposite.layout(true, true);
			
			// These two selections are loaded only outside the limited edition, matching
			// applyChanges, which writes them only there.
			showEmbeddedFieldsButton.setSelection(LicenseStore.getInstance().isShowAllEmbeddedFields());
			openVisualBuilderButton.setSelection(LicenseStore.getInstance().isOpenVisualQueryBuilderInNewTab());
			
			// Each pair already exists, so the supplier just returns it; registerLabeled is called
			// again with the same pair on every run of this method.
			for(Pair<String, Control> p : labeledControls) {
				registerLabeled(() -> {
					return p;
				});
			}
		}
		else {
			// In the limited edition the same three pairs go to unregisterLabeled, matching the
			// controls hidden above.
			for(Pair<String, Control> p : labeledControls) {
				unregisterLabeled(() -> {
					return p;
				});
			}
		}

		// Relaying out from the root makes excluded rows collapse across the whole page.
		rootComposite.layout(true, true);
	}
	
	/**
	 * Builds the connection-tree options: a bold header and a one-column list of check boxes. The
	 * users and roles boxes are created only under the experiment condition below; otherwise their
	 * fields stay null.
	 */
	private void createConnectionSection(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(LayoutBuilder.create().setSpacing(SWT.DEFAULT, 5).build());
		container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		Composite headerContainer = new Composite(container, SWT.NONE);
		headerContainer.setLayout(LayoutBuilder.create().setMargins(5, 5).build());
		headerContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setSpan(2, 1).build());
		
		registerLabeled(() -> {
			Label label = new Label(headerContainer, SWT.NONE);
			label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
			String txt = "Open connections pane";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		Composite showHideContainer = new Composite(container, SWT.NONE);
		showHideContainer.setLayout(LayoutBuilder.create().setNumColumns(1).setSpacing(SWT.DEFAULT, 10).setMargins(5, 5).setExtendedMargins(0, 0, 0, 10).build());
		showHideContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		registerLabeled(() -> {
			showStoredFunctionsButton = new Button(showHideContainer, SWT.CHECK);
			String txt = "Show stored functions in the \"Open Connections\" tree";
			showStoredFunctionsButton.setText(txt);
			showStoredFunctionsButton.setLayoutData(GridDataBuilder.create().build());
			return new Pair<>(txt, showStoredFunctionsButton);
		});
		
		// Users and roles are only offered in variant "A" of the global toolbar experiment
		if(LicenseStore.getInstance().getExperimentVariant(Experiment.GlobalToolbar).equals("A")) {
			registerLabeled(() -> {
				showUsersButton = new Button(showHideContainer, SWT.CHECK);
				String txt = "Show users in the \"Open Connections\" tree";
				showUsersButton.setText(txt);
				return new Pair<>(txt, showUsersButton);
			});
			
			registerLabeled(() -> {
				showRolesButton = new Button(showHideContainer, SWT.CHECK);
				String txt5 = "Show roles in the \"Open Connections\" tree";
				showRolesButton.setText(txt5);
				return new Pair<>(txt5, showRolesButton);
			});
		}

		registerLabeled(() -> {
			trackActiveTabButton = new Button(showHideContainer, SWT.CHECK);
			String txt2 = "Track active tab path in connection tree";
			trackActiveTabButton.setText(txt2);
			trackActiveTabButton.setLayoutData(GridDataBuilder.create().build());
			return new Pair<>(txt2, trackActiveTabButton);
		});
	}
	
	/**
	 * Two equal-width columns: a bold header spanning both, then the font row and the tab width
	 * row side by side.
	 */
	private void createEditorSection(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(LayoutBuilder.create().setSpacing(88, 0).setExtendedMargins(0, 0, 0, 10).setNumColumns(2).setEqualWidth(true).build());
		container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		Composite headerContainer = new Composite(container, SWT.NONE);
		headerContainer.setLayout(LayoutBuilder.create().setMargins(5, 5).build());
		headerContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setSpan(2, 1).build());
		
		registerLabeled(() -> {
			Label label = new Label(headerContainer, SWT.NONE);
			label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
			String txt = "Editor";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		Composite fontContainer = new Composite(container, SWT.NONE);
		fontContainer.setLayout(LayoutBuilder.create().setSpacing(5, SWT.DEFAULT).setMargins(5, 5).setNumColumns(3).build());
		fontContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		registerLabeled(() -> {
			Label label = new Label(fontContainer, SWT.NONE);
			String txt = "Font:";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		fontButton = new Button(fontContainer, SWT.PUSH);
		// Width hint is 130 pixels on Windows and 170 elsewhere; text longer than 23 characters is
		// cut by updateFontButtonText.
		fontButton.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setHint(Platform.isWindows() ? 130 : 170, SWT.DEFAULT).setGrab(true, false).build());
		// The first FontData of the current editor font becomes the working value; applyChanges
		// later pushes whatever editorFont holds to FontFactory and LicenseStore.
		editorFont = FontFactory.getFont(DialogFonts.EDITOR_FONT, fontContainer.getShell().getDisplay()).getFontData()[0];
		
		updateFontButtonText(editorFont, fontButton);
		
		fontButton.addSelectionListener(new FontButtonSelectionListener(this, fontContainer));
		
		Button resetButton = new Button(fontContainer, SWT.PUSH);
		resetButton.setText("Reset to default");
		resetButton.addSelectionListener(new ResetFontSelectionListener(this));
		
		Composite tabWidthContainer = new Composite(container, SWT.NONE);
		tabWidthContainer.setLayout(LayoutBuilder.create().setSpacing(5, SWT.DEFAULT).setMargins(5, 5).setNumColumns(2).build());
		tabWidthContainer.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(true, false).build());
		
		registerLabeled(() -> {
			Label label = new Label(tabWidthContainer, SWT.NONE);
			String txt = "Tab width:";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		tabWidthSpinner = new Spinner(tabWidthContainer, SWT.BORDER);
		tabWidthSpinner.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.TOP).setGrab(false, false).setHint(20, SWT.DEFAULT).build());
		// Allowed range is 1 to 100; the starting value 1 is replaced by the stored tab width in
		// loadValues.
		tabWidthSpinner.setMinimum(1);
		tabWidthSpinner.setMaximum(100);
		tabWidthSpinner.setSelection(1);
		tabWidthSpinner.setIncrement(1);
	}
	
	/**
	 * Three radio buttons for icon style plus a Show labels box, laid out three per row. The
	 * radios share one parent, so SWT treats them as one mutually exclusive group.
	 */
	private void createToolbarSection(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(LayoutBuilder.create().build());
		container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		Composite headerContainer = new Composite(container, SWT.NONE);
		headerContainer.setLayout(LayoutBuilder.create().setMargins(5, 5).build());
		headerContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		registerLabeled(() -> {
			Label label = new Label(headerContainer, SWT.NONE);
			label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
			String txt = "Global toolbar and connection managers";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		Composite buttonContainer = new Composite(container, SWT.NONE);
		buttonContainer.setLayout(LayoutBuilder.create().setSpacing(10,10).setMargins(5, 5).setNumColumns(3).build());
		buttonContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

		registerLabeled(() -> {
			largeIconsButton = new Button(buttonContainer, SWT.RADIO);
			String txt = "Show large icons";
			largeIconsButton.setSelection(ToolbarSettings.getIconStyle().equals(ToolbarIconStyle.LARGE_ICONS));
			largeIconsButton.setText(txt);
			return new Pair<>(txt, largeIconsButton);
		});

		registerLabeled(() -> {
			smallIconsButton = new Button(buttonContainer, SWT.RADIO);
			String txt = "Show small icons";
			smallIconsButton.setSelection(ToolbarSettings.getIconStyle().equals(ToolbarIconStyle.SMALL_ICONS));
			smallIconsButton.setText(txt);
			return new Pair<>(txt, smallIconsButton);
		});

		registerLabeled(() -> {
			noIconsButton = new Button(buttonContainer, SWT.RADIO);
			String txt = "Don't show icons";
			noIconsButton.setSelection(ToolbarSettings.getIconStyle().equals(ToolbarIconStyle.NO_ICONS));
			noIconsButton.addSelectionListener(new NoIconsSelectionListener(this));
			noIconsButton.setText(txt);
			return new Pair<>(txt, noIconsButton);
		});

		// Built after noIconsButton, which updateLabelsState reads, so the call inside this
		// supplier finds both buttons assigned. The listener is attached before setSelection, but
		// SWT fires no selection event for a programmatic setSelection.
		registerLabeled(() -> {
			showLabelsButton = new Button(buttonContainer, SWT.CHECK);
			String txt = "Show labels";
			showLabelsButton.addSelectionListener(new ShowLabelsSelectionListener(this));
			showLabelsButton.setSelection(ToolbarSettings.isShowLabels());
			showLabelsButton.setText(txt);
			updateLabelsState();
			return new Pair<>(txt, showLabelsButton);
		});
	}

	/**
	 * Keeps the rule that whenever No icons is selected, Show labels is selected too. Then Show
	 * labels is forced on and disabled, and No icons is enabled only while Show labels is checked.
	 * Example: unchecking Show labels while Large icons is chosen disables No icons, so it cannot
	 * then be picked.
	 */
	final void updateLabelsState() {
		showLabelsButton.setEnabled(!noIconsButton.getSelection());
		if(noIconsButton.getSelection()) {
			showLabelsButton.setSelection(true);
		}
		// Evaluated after the forced selection above, so with No icons selected this call always
		// leaves No icons enabled.
		noIconsButton.setEnabled(showLabelsButton.getSelection());
	}
	
	/**
	 * Builds the Table, Tree and JSON view options: two combos sharing one two-column row
	 * container, three numeric text rows, and an auto-expand box placed directly in the section
	 * container.
	 */
	private void createCollectionSection(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(LayoutBuilder.create().setSpacing(SWT.DEFAULT, 5).build());
		container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		createCollectionHeader(container);
		
		Composite keyOrderContainer = new Composite(container, SWT.NONE);
		keyOrderContainer.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).setSpacing(5, SWT.DEFAULT).setMargins(5, 5).build());
		keyOrderContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

		registerLabeled(() -> {
			Label klabel = new Label(keyOrderContainer, SWT.NONE);
			String txt = "Default key order (Tree and Table views):";
			klabel.setText(txt);
			return new Pair<>(txt, klabel);
		});

		// Only Natural and Alphabetical are offered; the first selection comes from
		// KeyOrder.getGlobal, and loadValues later reselects from the stored boolean.
		keyOrderCombo = new ValueCombo<>(keyOrderContainer, Arrays.asList(KeyOrder.Natural, KeyOrder.Alphabetical), KeyOrder.getGlobal(), Enum::toString);
		keyOrderCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.TOP).setGrab(true, false).build());
		keyOrderCombo.addChangeListener(c -> {

			// Only a change made by the user opens the information dialog, so programmatic
			// select calls during loading stay silent.
			if(!keyOrderCombo.isUserChange()) {
				return;
			}

			MessageDialogs.showPersistentChoice(parent.getShell(), "Default key order", "This changes how Table and Tree views behave by default.\n" +
					"Views which are manually set will not be affected by this change.\n\n" +
					"To apply the default order to a specific view:\n" +
					"1. Open it\n" +
					"2. Click the cog wheel and select 'Show keys in default order'", MessageDialog.INFORMATION, "PropertiesDialog_sort_keys_alphabetically_by_default", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
		});

		registerLabeled(() -> {
			Label label = new Label(keyOrderContainer, SWT.NONE);
			String txt = "UUID representation (Table, Tree and JSON views, queries):";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		// Shares keyOrderContainer, so its label and combo form the second row of that two-column
		// grid; no layout data is set on it here.
		uuidCombo = new ValueCombo<>(keyOrderContainer, Arrays.asList(UuidRepresentation.values()), LicenseStore.getInstance().getUuidRepresentation(), Enum::toString);

		Composite maxColumnsContainer = new Composite(container, SWT.NONE);
		maxColumnsContainer.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).setSpacing(5, SWT.DEFAULT).setMargins(5, 5).build());
		maxColumnsContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		registerLabeled(() -> {
			Label label = new Label(maxColumnsContainer, SWT.NONE);
			String txt = "Max number of columns displayed at once (Table view):";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		maxColumnsText = (Text) WidgetFactory.TEXT.create(maxColumnsContainer);
		maxColumnsText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setHint(60, SWT.DEFAULT).setGrab(true, false).build());
		// Typed input goes through NumericVerifyListener; the value is still range-checked by
		// isMaxColumnsValid before anything is saved.
		maxColumnsText.addVerifyListener(new NumericVerifyListener());

		Composite initialPageSizeContainer = new Composite(container, SWT.NONE);
		initialPageSizeContainer.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).setSpacing(5, SWT.DEFAULT).setMargins(5, 5).build());
		initialPageSizeContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

		registerLabeled(() -> {
			Label label = new Label(initialPageSizeContainer, SWT.NONE);
			String txt = "Initial page size when showing result documents (Table, Tree and JSON views):";
			label.setText(txt);
			return new Pair<>(txt, label);
		});

		initialPageSizeText = (Text) WidgetFactory.TEXT.create(initialPageSizeContainer);
		initialPageSizeText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setHint(60, SWT.DEFAULT).setGrab(true, false).build());
		initialPageSizeText.addVerifyListener(new NumericVerifyListener());

		Composite childNodesContainer = new Composite(container, SWT.NONE);
		childNodesContainer.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).setSpacing(5, SWT.DEFAULT).setMargins(5, 5).build());
		childNodesContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		
		registerLabeled(() -> {
			Label label = new Label(childNodesContainer, SWT.NONE);
			String txt = "Initial number of child nodes to load when expanding a node (Tree view):";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
		
		// Its value is checked by isChildNodesValid, which allows -1 besides numbers above 1.
		childNodesText = (Text) WidgetFactory.TEXT.create(childNodesContainer);
		childNodesText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setHint(60, SWT.DEFAULT).setGrab(true, false).build());

		registerLabeled(() -> {
			String txt = "Auto-expand first document (Tree view)";
			// Added to the section container itself rather than a row container, with a 5-pixel
			// indent that lines it up with the rows' 5-pixel margins.
			autoExpandButton = new Button(container, SWT.CHECK);
			autoExpandButton.setText(txt);
			autoExpandButton.setLayoutData(GridDataBuilder.create().setIndent(5, 0).build());
			return new Pair<>(txt, autoExpandButton);
		});
	}

	/**
	 * Adds the bold section title; called first so the title sits above every row of the section.
	 */
	private void createCollectionHeader(Composite container) {
		Composite headerContainer = new Composite(container, SWT.NONE);
		headerContainer.setLayout(LayoutBuilder.create().setMargins(5, 5).build());
		headerContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setSpan(2, 1).build());

		registerLabeled(() -> {
			Label label = new Label(headerContainer, SWT.NONE);
			label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
			String txt = "Table, Tree and JSON views";
			label.setText(txt);
			return new Pair<>(txt, label);
		});
	}
	
	/**
	 * Formats "name (style) - height" and shortens it: text longer than 23 characters keeps its
	 * first 20 and gains "...", so the result is at most 23 characters. Example: "Courier New
	 * (Regular) - 10" has 26 characters and becomes "Courier New (Regular...". A style value
	 * outside the four cases leaves the style text empty.
	 */
	final void updateFontButtonText(FontData fd, Button fontButton) {
		String label = "";
		switch(fd.getStyle()) {
		case SWT.NORMAL:
			label = "(Regular)";
			break;
		case SWT.BOLD:
			label = "(Bold)";
			break;
		case SWT.ITALIC:
			label = "(Italic)";
			break;
		// Bold and italic are bit flags, so their combination is a distinct value with its own
		// case.
		case SWT.BOLD | SWT.ITALIC:
			label = "(Bold Italic)";
			break;
		}

		String buttonText = fd.getName() + " " + label + " - " + fd.getHeight();
		if(buttonText.length() > 23) {
			buttonText = buttonText.substring(0, 20) + "...";
		}

		fontButton.setText(buttonText);
	}
	
	/**
	 * Valid only when parseInteger returns a number of at least 1; a null result fails.
	 */
	private boolean isMaxColumnsValid() {
		Integer val = t3.utils.widgets.WidgetUtils.parseInteger(maxColumnsText);
		return val != null && val > 0;
	}

	private ValidationFailure maxColumnsError() {
		if(!isMaxColumnsValid()) {
			String rawValue = Strings.nullToEmpty(maxColumnsText.getText()).trim();
			// The message quotes the trimmed raw text, or says "empty" for blank input; the
			// callback moves focus back to the field.
			return new ValidationFailure("Invalid Collection View Preference", "The maximum number of columns to display in a table must be 1 or more. Currently, it is " + (rawValue.isEmpty() ? "empty" : ("'" + rawValue + "'")), () -> {maxColumnsText.setFocus();});
		}
		return null;
	}
	
	/**
	 * Re-checks validity, so an invalid value is never written even when this runs without
	 * validate.
	 */
	private void saveMaxColumns() {
		if(isMaxColumnsValid()) {
			LicenseStore.getInstance().setMaxTableColumns(t3.utils.widgets.WidgetUtils.parseInteger(maxColumnsText));
		}
	}

	private boolean isInitialPageSizeValid() {
		Integer val = t3.utils.widgets.WidgetUtils.parseInteger(initialPageSizeText);
		return val != null && val > 0;
	}

	/**
	 * Same pattern as maxColumnsError: failure with quoted raw text and a focus callback, or null
	 * when the field is valid.
	 */
	private ValidationFailure initialPageSizeError() {
		if(!isInitialPageSizeValid()) {
			String rawValue = Strings.nullToEmpty(initialPageSizeText.getText()).trim();
			return new ValidationFailure("Invalid Collection View Preference", "The initial number of documents to load when opening a connection must be 1 or more. Currently, it is " + (rawValue.isEmpty() ? "empty" : ("'" + rawValue + "'")), () -> {initialPageSizeText.setFocus();});
		}
		return null;
	}

	private void saveInitialPageSize() {
		if(isInitialPageSizeValid()) {
			LicenseStore.getInstance().setInitialPageSize(t3.utils.widgets.WidgetUtils.parseInteger(initialPageSizeText));
		}
	}
	
	/**
	 * Accepts any value above 1 or exactly -1. Examples: "2" and "-1" pass; "1", "0" and "-2"
	 * fail.
	 */
	private boolean isChildNodesValid() {
		Integer val = t3.utils.widgets.WidgetUtils.parseInteger(childNodesText);
		return val != null && (val > 1 || val == -1);
	}

	private ValidationFailure childNodesError() {
		if(!isChildNodesValid()) {
			String rawValue = childNodesText.getText().trim();
			return new ValidationFailure("Invalid Collection View Preference", "The number of initially loaded child nodes in the tree view must be 2 or more. Currently, it is " + (rawValue.isEmpty() ? "empty" : ("'" + rawValue + "'")), () -> {
				childNodesText.setFocus();
			});
		}
		return null;
	}
	
	/**
	 * Writes only when isChildNodesValid holds, so -1 and values from 2 up are the only ones
	 * stored.
	 */
	private void saveChildNodes() {
		if(isChildNodesValid()) {
			LicenseStore.getInstance().setInitialChildNodes(t3.utils.widgets.WidgetUtils.parseInteger(childNodesText));
		}
	}
	
	/**
	 * Compares only the theme combo with the stored theme; no other widget affects the result.
	 */
	@Override
	protected boolean hasChanges() {
		return !Objects.equals(themeCombo.getSelection(), LicenseStore.getInstance().getTheme());
	}
	
	/**
	 * Checks the three numeric fields in a fixed order and returns only the first failure; null
	 * means all three are valid. Example: if both max columns and child nodes are bad, only the
	 * max columns failure comes back.
	 */
	@Override
	public ValidationFailure validate() {
		if(!isMaxColumnsValid()) {
			return maxColumnsError();
		}

		if(!isInitialPageSizeValid()) {
			return initialPageSizeError();
		}

		if(!isChildNodesValid()) {
			return childNodesError();
		}
		
		return null;
	}

	@Override
	protected void applyChanges() {
		// Nothing is saved when any field is invalid, not even the theme or check boxes; the
		// failure is not shown from here.
		if(validate() != null) {
			return;
		}	
		
		Theme t = themeCombo.getSelection();
		
		LicenseStore.getInstance().setTheme(t);
		
		saveMaxColumns();
		saveInitialPageSize();
		saveChildNodes();
		
		LicenseStore.getInstance().setAlwaysShowDatabaseInTabs(showDatabaseTabsButton.getSelection());
		LicenseStore.getInstance().setShowStoredFunctions(showStoredFunctionsButton.getSelection());

		// These fields stay null when createConnectionSection skipped creating them.
		if(showUsersButton != null) {
			LicenseStore.getInstance().setShowUsers(showUsersButton.getSelection());
		}

		if(showRolesButton != null) {
			LicenseStore.getInstance().setShowRoles(showRolesButton.getSelection());
		}
		
		// The font is handed to FontFactory and also stored field by field in LicenseStore.
		FontFactory.setFontData(DialogFonts.EDITOR_FONT, editorFont);
		LicenseStore.getInstance().setEditorFontName(editorFont.getName());
		LicenseStore.getInstance().setEditorFontStyle(editorFont.getStyle());
		LicenseStore.getInstance().setEditorFontHeight(editorFont.getHeight());

		LicenseStore.getInstance().setTabWidth(tabWidthSpinner.getSelection());

		// The combo text is stored as is, so it matches a TIME_ZONES entry that loadValues can
		// find again.
		LicenseStore.getInstance().setTimeZone(timeZoneCombo.getText());

		LicenseStore.getInstance().setTrackActiveTab(trackActiveTabButton.getSelection());

		// In the limited edition these controls are hidden, so their values are not written and
		// the stored ones stay unchanged.
		if(!AppConfig.getInstance().isLimitedEdition()) {
			// The combo items came from CollectionView.toString, and fromString maps that text
			// back to a view.
			CollectionView v = CollectionView.fromString(defaultViewCombo.getText());
			LicenseStore.getInstance().setDefaultCollectionView(v);
			LicenseStore.getInstance().setShowAllEmbeddedFields(showEmbeddedFieldsButton.getSelection());
			LicenseStore.getInstance().setOpenVisualQueryBuilderInNewTab(openVisualBuilderButton.getSelection());
		}
		
		// Index 0 maps to ISO and any other index to CURRENT_LOCALE.
		if(dateFormatCombo.getSelectionIndex() == 0)
			LicenseStore.getInstance().setDateFormat(DateFormatMode.ISO);
		else 			
			LicenseStore.getInstance().setDateFormat(DateFormatMode.CURRENT_LOCALE);
		
		LicenseStore.getInstance().setAlwaysShowDatabaseInTabs(showDatabaseTabsButton.getSelection());
	
		LicenseStore.getInstance().setAutoCompleteBrackets(autoCloseBracketsButton.getSelection());
		
		LicenseStore.getInstance().setMultipleTabsPerCollection(multipleTabsButton.getSelection());
		
		LicenseStore.getInstance().setShowStoredFunctions(showStoredFunctionsButton.getSelection());


		LicenseStore.getInstance().setTabWidth(tabWidthSpinner.getSelection());

		// The key order is stored as a boolean: true only for Alphabetical.
		LicenseStore.getInstance().setSortKeysAlphabetically(keyOrderCombo.getSelection().equals(KeyOrder.Alphabetical));

		LicenseStore.getInstance().setAutoExpandFirstDocument(autoExpandButton.getSelection());
		LicenseStore.getInstance().setUuidRepresentation(uuidCombo.getSelection());

	}

	/**
	 * Writes the first selected radio in the order large, small, none; if none is selected the
	 * icon style is left unchanged. The labels flag is written in every case.
	 */
	@Override
	protected void applyToolbarChanges() {
		if(largeIconsButton.getSelection()) {
			ToolbarSettings.setIconStyle(ToolbarIconStyle.LARGE_ICONS);
		}
		else if(smallIconsButton.getSelection()) {
			ToolbarSettings.setIconStyle(ToolbarIconStyle.SMALL_ICONS);
		}
		else if(noIconsButton.getSelection()) {
			ToolbarSettings.setIconStyle(ToolbarIconStyle.NO_ICONS);
		}

		ToolbarSettings.setShowLabels(showLabelsButton.getSelection());
	}

	/**
	 * Copies every stored value into its widget; createControls and restoreDefaults both call it.
	 */
	@Override
	protected void loadValues() {
		// Runs first so the edition-dependent rows and the default view combo are rebuilt before
		// the rest is filled.
		updateEditionDependentControls();

		themeCombo.select(LicenseStore.getInstance().getTheme());
		
		// Exact string match; a stored zone not in TIME_ZONES leaves the current selection in
		// place.
		for(int i=0; i < TIME_ZONES.length; i++) {
			if(LicenseStore.getInstance().getTimeZone().equals(TIME_ZONES[i])) {
				timeZoneCombo.select(i);
				break;
			}
		}
		// Any mode other than CURRENT_LOCALE selects the ISO entry.
		if(LicenseStore.getInstance().getDateFormat() == DateFormatMode.CURRENT_LOCALE)
			dateFormatCombo.select(1);
		else
			dateFormatCombo.select(0);
		
		showDatabaseTabsButton.setSelection(LicenseStore.getInstance().isAlwaysShowDatabaseInTabs());
		autoCloseBracketsButton.setSelection(LicenseStore.getInstance().isAutoCompleteBrackets());
		
		multipleTabsButton.setSelection(LicenseStore.getInstance().isMultipleTabsPerCollection());
		
		showStoredFunctionsButton.setSelection(LicenseStore.getInstance().isShowStoredFunctions());

		if(showUsersButton != null) {
			showUsersButton.setSelection(LicenseStore.getInstance().isShowUsers());
		}

		if(showRolesButton != null) {
			showRolesButton.setSelection(LicenseStore.getInstance().isShowRoles());
		}
		
		trackActiveTabButton.setSelection(LicenseStore.getInstance().isTrackActiveTab());
		
		tabWidthSpinner.setSelection(LicenseStore.getInstance().getTabWidth());

		// Numbers are written as text and parsed again only during validation or saving.
		maxColumnsText.setText(String.valueOf(LicenseStore.getInstance().getMaxTableColumns()));
		
		initialPageSizeText.setText(String.valueOf(LicenseStore.getInstance().getInitialPageSize()));

		childNodesText.setText(String.valueOf(LicenseStore.getInstance().getInitialChildNodes()));

		autoExpandButton.setSelection(LicenseStore.getInstance().isAutoExpandFirstDocument());

		largeIconsButton.setSelection(ToolbarSettings.getIconStyle().equals(ToolbarIconStyle.LARGE_ICONS));
		smallIconsButton.setSelection(ToolbarSettings.getIconStyle().equals(ToolbarIconStyle.SMALL_ICONS));
		noIconsButton.setSelection(ToolbarSettings.getIconStyle().equals(ToolbarIconStyle.NO_ICONS));
		showLabelsButton.setSelection(ToolbarSettings.isShowLabels());
		// Runs after all four toolbar selections are set, because it reads No icons and can force
		// Show labels on.
		updateLabelsState();

		FontData fd = FontFactory.getFont(DialogFonts.EDITOR_FONT, WidgetUtils.getDisplay()).getFontData()[0];
		// Only a non-null first FontData replaces editorFont and refreshes the button text.
		if(fd != null) {
			editorFont = fd;
			updateFontButtonText(fd, fontButton);
		}

		// The stored boolean maps back to one of the two offered key orders.
		keyOrderCombo.select(LicenseStore.getInstance().isSortKeysAlphabetically() ? KeyOrder.Alphabetical : KeyOrder.Natural);
		uuidCombo.select(LicenseStore.getInstance().getUuidRepresentation());
	}

	@Override
	public void restoreDefaults() {
		ToolbarSettings.restoreDefaults();
		FontFactory.restoreDefaults();

		// Reloading afterwards makes the widgets show the reset toolbar and font values.
		loadValues();
	}
}
