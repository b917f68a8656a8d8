/*
 * Shows a modal dialog for editing a ComparisonConfig that compares one source collection with one
 * target collection. The constructor builds three working lists of FieldSpec from the config's
 * match, compare and ignored fields. createDialogArea then builds four tabs: match, compare,
 * filter and projection. Their tables edit those lists and their editors hold the filter and
 * projection text. initializeContents fills the connection panels and the JSON editors from the
 * config once the widgets exist. okPressed queues one runnable that drops blank rows, parses and
 * checks every filter and projection and requires non-empty field lists where the chosen mode
 * needs them. Only then does it write everything back into the config and close. setSampleDocument
 * hands a RootDocument to the three field editors, whether it arrives before or after the tables
 * are built.
 */
package app.compare.ui;

import com.google.common.base.Strings;

import java.util.Objects;
import java.util.Optional;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.compare.CollectionConfig;
import app.compare.ComparisonConfig;
import app.compare.FieldSpec;
import app.compare.CompareMode;
import app.compare.ConflictList;
import app.compare.OccurrenceMode;
import app.eldanex.gui.ConnectionPanel;
import app.eldanex.gui.ContainerKind;
import t3.utils.Platform;
import t3.utils.shortcuts.CommandId;
import t3.utils.actions.ContextMenus;
import t3.utils.actions.ControlCommand;
import app.utils.connman.Connection;
import app.utils.connman.MongoConnection;
import t3.utils.docsview.FieldTableViewer;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.common.QueryParseException;
import t3.utils.gui.SecretsEditorHost;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.json.extended.parse.QueryBuilder;
import t3.utils.validation.NumericVerifyListener;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.TabHost;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * Each configuration change made through this dialog is written to the config held in the config
 * field. Most of it is written in one step when OK passes all checks.
 */
public class CompareDialog extends BaseDialog {
	
	/**
	 * Working lists filled in the constructor with new FieldSpec objects built from each config
	 * entry. Table edits change these objects, and okPressed hands the lists to the config through
	 * its setters.
	 */
	private final ConflictList matchFields = new ConflictList();
	private final ConflictList compareFields = new ConflictList();
	private final ConflictList ignoredFields = new ConflictList();
	
	/**
	 * Reused for every filter and projection check in okPressed. The parsed tree is only inspected
	 * for projections, to find an excluded _id.
	 */
	private QueryBuilder parser = new QueryBuilder();
	/**
	 * Read when the widgets are built and in initializeContents, and written by okPressed once all
	 * checks pass.
	 */
	ComparisonConfig config;
	
	/**
	 * The source and target editors sit in one StackLayout page and the shared filterEditor sits
	 * in another. All three exist at the same time, so hidden editors keep their text while the
	 * checkbox is toggled.
	 */
	JsonEditorWidget sourceFilterEditor;
	private JsonEditorWidget targetFilterEditor;
	
	/**
	 * Same arrangement as the filter editors: the shared projectionEditor is on one stack page and
	 * the source and target editors are on the other.
	 */
	JsonEditorWidget sourceProjectionEditor;
	private JsonEditorWidget targetProjectionEditor;
	
	/**
	 * Tab indices follow the order in createDialogArea: 0 match, 1 compare, 2 filter, 3
	 * projection. okPressed selects tabs by these numbers.
	 */
	TabHost tabs;
	/**
	 * Stays null until setSampleDocument is called. Each FieldEditingSupport receives whatever
	 * this holds at the moment its table is built.
	 */
	private RootDocument document = null;
	private FieldEditingSupport compareEditingSupport = null;
	private FieldTableViewer compareViewer;
	FieldTableViewer matchViewer;
	private FieldEditingSupport matchEditingSupport;
	/**
	 * The three radio buttons compareAllButton, compareSpecifiedButton and ignoreFieldsButton
	 * decide which compare mode okPressed stores and which field list must be non-empty.
	 */
	Button compareAllButton;
	Button sameFilterButton;
	Button sameProjectionButton;
	JsonEditorWidget filterEditor;
	JsonEditorWidget projectionEditor;
	Table matchTable;
	Table compareTable;
	Table ignoredTable;
	/**
	 * When selected, okPressed does not require any match fields.
	 */
	Button matchIdButton;
	Button compareSpecifiedButton;
	Button ignoreFieldsButton;
	private FieldEditingSupport ignoredEditingSupport;
	private FieldTableViewer ignoredViewer;
	
	/**
	 * Its text is parsed in okPressed. If parsing fails, the config keeps its earlier batch size.
	 */
	private Text batchSizeText;
	Button treatNumbersEqualButton;
	Button fuzzyCompareButton;
	/**
	 * Used only in initializeContents, where each is wrapped in a new Connection for its panel.
	 */
	private final MongoConnection sourceConnection;
	private final MongoConnection targetConnection;
	/**
	 * sourceComposite and targetComposite are two-column rows whose first column holds the
	 * fixed-width label box. ConnectionPanel.populate fills them later in initializeContents.
	 */
	private Composite contentComposite;
	private Composite sourceComposite;
	private Composite targetComposite;

	/**
	 * Copies the field specs rather than sharing the config's own objects, so table edits first
	 * change only the working lists. setBlockOnOpen(true) makes open() wait until the dialog
	 * closes.
	 */
	public CompareDialog(Shell shell, ComparisonConfig config,
			             MongoConnection sourceConnection, MongoConnection targetConnection) {
		super(shell);

		this.config = config;
		for (FieldSpec mf : this.config.getMatchFields()) {
			this.matchFields.add(new FieldSpec(mf));
		}
		for (FieldSpec cf : this.config.getComparisonFields()) {
			this.compareFields.add(new FieldSpec(cf));
		}
		for (FieldSpec inf : this.config.getIgnoredFields()) {
			this.ignoredFields.add(new FieldSpec(inf));
		}
		this.sourceConnection = sourceConnection;
		this.targetConnection = targetConnection;
		
		setBlockOnOpen(true);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		setDialogTitle("Comparison Configuration");
	}
	
	/**
	 * OK is the default button, so Enter in a plain control triggers okPressed.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
	}

	/**
	 * Builds the source and target header and then the four tabs. The order of the addTab calls
	 * fixes the tab indices that okPressed uses when it jumps to a failing page.
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		contentComposite = new Composite(parent, SWT.NONE);
		contentComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setMinimumSize(700, 500).build());
		contentComposite.setLayout(LayoutBuilder.create().build());
		
		createSourceTargetLabels(contentComposite);

		tabs = new TabHost(contentComposite, true);
		tabs.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

		// page 1
		tabs.addTab("Match On", createMatchPage(tabs));
		// page 2
		tabs.addTab("Compare", createComparePage(tabs));

		// page 3
		tabs.addTab("Filter", createFilterPage(tabs));
		
		// page 4
		tabs.addTab("Projection", createProjectionPage(tabs));

		return contentComposite;
	}
	
	/**
	 * Both label boxes get the same width hint, 40 pixels on Windows and 50 elsewhere, so the
	 * Source and Target rows line up vertically.
	 */
	private void createSourceTargetLabels(Composite contentComposite) {
		int width = Platform.isWindows() ? 40 : 50;
		
		Composite top = new Composite(contentComposite, SWT.NONE);
		top.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
		top.setLayout(LayoutBuilder.create().setSpacing(0, 0).setExtendedMargins(0, 0, 5, 10).build());
		
		// source
		sourceComposite = new Composite(top, SWT.NONE);
		sourceComposite.setLayoutData(GridDataBuilder.createFilled().build());
		sourceComposite.setLayout(LayoutBuilder.create().setNumColumns(2).build());
		
		Composite sourceLabelBox = new Composite(sourceComposite, SWT.NONE);
		sourceLabelBox.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setHint(width, -1).build());
		sourceLabelBox.setLayout(LayoutBuilder.create().build());
		Label source = new Label(sourceLabelBox, SWT.NONE);
		source.setText("Source:");
		source.setLayoutData(GridDataBuilder.createFilled().build());

		// target
		targetComposite = new Composite(top, SWT.NONE);
		targetComposite.setLayoutData(GridDataBuilder.createFilled().build());
		targetComposite.setLayout(LayoutBuilder.create().setNumColumns(2).build());
		
		Composite targetLabelBox = new Composite(targetComposite, SWT.NONE);
		targetLabelBox.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setHint(width, -1).build());
		targetLabelBox.setLayout(LayoutBuilder.create().build());
		Label target = new Label(targetLabelBox, SWT.NONE);
		target.setText("Target:");
		target.setLayoutData(GridDataBuilder.createFilled().build());
	}

	/**
	 * Builds the filter tab, where a checkbox switches a StackLayout between one shared editor and
	 * a pair of source and target editors.
	 */
	private Composite createFilterPage(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(LayoutBuilder.create().setMargins(5, 10).setExtendedMargins(5, 5, 5, 5).build());

		Composite row = new Composite(page, SWT.NONE);
		row.setLayout(SecretsEditorHost.createGridLayout(2));
		row.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

		Label lbl = new Label(row, SWT.NONE);
		lbl.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).build());
		lbl.setText("Enter the filter criteria to limit the set of documents to compare:");

		WidgetUtils.addDescription(row, "Enter the (source and target) JSON filter criteria to limit the set of documents from the source and target collection to compare.\n\n"
				                      + "Use the same JSON syntax you would use to specify the criteria inside a db.collection.find(...) call.");

		sameFilterButton = new Button(page, SWT.CHECK);
		sameFilterButton.setText("&Use the same filter criteria for source and target");
		sameFilterButton.setLayoutData(GridDataBuilder.create().setSpan(2, 1).build());
		// The checkbox starts ticked only when both configs hold equal filters, which includes
		// both being null. The shared editor is then filled from the source filter in
		// initializeContents.
		sameFilterButton.setSelection(Objects.equals(config.getSourceConfig().getFilter(),
		                                             config.getTargetConfig().getFilter()));

		Composite filterArea = new Composite(page, SWT.NONE);
		filterArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		// StackLayout shows only its topControl child. The sameBox and sourceTargetBox pages are
		// both children of filterArea and are swapped by changing topControl.
		StackLayout sl = new StackLayout();
		filterArea.setLayout(sl);

		Composite sameBox = new Composite(filterArea, SWT.NONE);
		sameBox.setLayout(SecretsEditorHost.createGridLayout(1));

		Label l1 = new Label(sameBox, SWT.NONE);
		l1.setText("Filter criteria");

		// Borderless on macOS and bordered elsewhere. The same style choice is repeated for every
		// JSON editor in this dialog.
		filterEditor = new JsonEditorWidget(sameBox, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON, 1030);
		filterEditor.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

		Composite sourceTargetBox = new Composite(filterArea, SWT.NONE);
		sourceTargetBox.setLayout(SecretsEditorHost.createGridLayout(2));

		Label l2 = new Label(sourceTargetBox, SWT.NONE);
		l2.setText("Source filter criteria");
		Label l3 = new Label(sourceTargetBox, SWT.NONE);
		l3.setText("Target filter criteria");

		sourceFilterEditor = new JsonEditorWidget(sourceTargetBox, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON, 1030);
		sourceFilterEditor.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		targetFilterEditor = new JsonEditorWidget(sourceTargetBox, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON, 1030);
		targetFilterEditor.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

		// The listener receives the layout and both pages, so toggling the checkbox can swap the
		// visible page and relayout filterArea.
		sameFilterButton.addSelectionListener(new SameFilterListener(this, sl, sameBox, sourceTargetBox, filterArea));

		// Setting topControl is needed here because a StackLayout with no topControl shows none of
		// its children. Programmatic setSelection sends no selection event, so the listener would
		// not do it.
		sl.topControl = sameFilterButton.getSelection() ? sameBox : sourceTargetBox;
		
		return page;
	}
	
	/**
	 * Mirrors the filter tab for projections. The checkbox starts ticked when the source and
	 * target projections are equal, including both being null.
	 */
	private Composite createProjectionPage(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(LayoutBuilder.create().setMargins(5, 10).setExtendedMargins(5, 5, 5, 5).build());

		Composite row = new Composite(page, SWT.NONE);
		row.setLayout(SecretsEditorHost.createGridLayout(2));
		row.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

		Label lbl = new Label(row, SWT.NONE);
		lbl.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).build());
		lbl.setText("Enter the projection to limit the fields to compare:");

		WidgetUtils.addDescription(row, "Enter the (source and target) JSON projection to limit fields from the source and target collection to compare.\n\n"
				                      + "Use the same JSON syntax you would use to specify the criteria inside a db.collection.find(...) call.");

		sameProjectionButton = new Button(page, SWT.CHECK);
		sameProjectionButton.setText("&Use the same projection for source and target");
		sameProjectionButton.setLayoutData(GridDataBuilder.create().setSpan(2, 1).build());
		sameProjectionButton.setSelection(Objects.equals(config.getSourceConfig().getProjection(),
		                                                 config.getTargetConfig().getProjection()));

		Composite projectionArea = new Composite(page, SWT.NONE);
		projectionArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		StackLayout sl = new StackLayout();
		projectionArea.setLayout(sl);

		Composite sameBox = new Composite(projectionArea, SWT.NONE);
		sameBox.setLayout(SecretsEditorHost.createGridLayout(1));

		Label l1 = new Label(sameBox, SWT.NONE);
		l1.setText("Projection");

		projectionEditor = new JsonEditorWidget(sameBox, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON, 1030);
		projectionEditor.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

		Composite sourceTargetBox = new Composite(projectionArea, SWT.NONE);
		sourceTargetBox.setLayout(SecretsEditorHost.createGridLayout(2));

		Label l2 = new Label(sourceTargetBox, SWT.NONE);
		l2.setText("Source projection");
		Label l3 = new Label(sourceTargetBox, SWT.NONE);
		l3.setText("Target projection");

		sourceProjectionEditor = new JsonEditorWidget(sourceTargetBox, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON, 1030);
		sourceProjectionEditor.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		targetProjectionEditor = new JsonEditorWidget(sourceTargetBox, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON, 1030);
		targetProjectionEditor.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

		sameProjectionButton.addSelectionListener(new SameProjectionListener(this, sl, sameBox, sourceTargetBox, projectionArea));

		// The initial page must be chosen here, for the same reason as on the filter tab.
		sl.topControl = sameProjectionButton.getSelection() ? sameBox : sourceTargetBox;
		
		return page;
	}
	
	/**
	 * Builds the match tab: two radio buttons choose between _id and the listed fields. The field
	 * table and its Add and Remove buttons are usable only in the second mode.
	 */
	private Composite createMatchPage(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(LayoutBuilder.create().setMargins(5, 10).setExtendedMargins(5, 5, 5, 5).setNumColumns(2).build());

		Composite row = new Composite(page, SWT.NONE);
		row.setLayout(SecretsEditorHost.createGridLayout(2));
		row.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setSpan(2, 1).build());

		Label lbl = new Label(row, SWT.NONE);
		lbl.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).build());
		lbl.setText("Enter fields that source and target documents need to match on:");

		WidgetUtils.addDescription(row, "The specified match fields will be used to determine which document from the source collection should be compared to which document from the target collection.\n\n"
					+ "It is highly recommended to choose fields\n"
				    + "  1) that have only unique values, and\n"
					+ "  2) for which the collections have an index.");

		matchIdButton = new Button(page, SWT.RADIO);
		matchIdButton.setText("&Match on '_id'");
		matchIdButton.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).build());

		Button matchOtherButton = new Button(page, SWT.RADIO);
		matchOtherButton.setText("Match on &selected fields");
		matchOtherButton.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).build());

		// Clicking the link is handled by OmitIdLinkListener, which receives the whole dialog.
		Link omitIdLink = new Link(page, SWT.PUSH);
		omitIdLink.setText("When not matching on '_id', consider <a>omitting or ignoring</a> '_id' in the comparison");
		omitIdLink.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).setIndent(15, 0).build());
		omitIdLink.addSelectionListener(new OmitIdLinkListener(this));

		Button treatNullCheck = new Button(page, SWT.CHECK);
		treatNullCheck.setText("Treat fields with null values as missing fields");
		treatNullCheck.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).setIndent(15, 0).build());
		// The listener is attached before the selection is set. notifyListeners then runs it once
		// with the config's initial value, because setSelection alone sends no event.
		treatNullCheck.addSelectionListener(new NullAsMissingListener(this, treatNullCheck));
		treatNullCheck.setSelection(config.isTreatNullAsMissing());
		treatNullCheck.notifyListeners(SWT.Selection, null);

		// MatchIdListener receives the other radio button and the null checkbox, so switching to
		// _id can update both.
		matchIdButton.addSelectionListener(new MatchIdListener(this, matchOtherButton, treatNullCheck));

		Composite tableArea = new Composite(page, SWT.NONE);
		tableArea.setLayoutData(GridDataBuilder.createFilled().setIndent(15, 0).setGrab(true, true).build());
		// TableColumnLayout with a single column of weight 1 makes the Match Field column take the
		// table's full width.
		matchTable = (Table) WidgetFactory.TABLE.create(tableArea);
		TableColumn c1 = new TableColumn(matchTable, SWT.NONE);
		c1.setText("Match Field");

		TableColumnLayout tableLayout = new TableColumnLayout();
		tableLayout.setColumnData(c1, new ColumnWeightData(1));
		tableArea.setLayout(tableLayout);

		matchViewer = new FieldTableViewer(matchTable);
		TableViewerColumn v1 = new TableViewerColumn(matchViewer, c1);
		v1.setLabelProvider(new MatchFieldLabelProvider(this));
		matchEditingSupport = new FieldEditingSupport(matchViewer);
		// document may still be null at this point. setSampleDocument updates this editing support
		// later if a document arrives.
		matchEditingSupport.setDocument(document);
		v1.setEditingSupport(matchEditingSupport);
		// The focus cell manager draws the focused cell. TableViewerEditor then lets Tab move to
		// the next row's cell and cycle within a row while a cell is being edited.
		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(matchViewer, new FocusCellOwnerDrawHighlighter(matchViewer));
		matchViewer.setFocusCellManager(focusCellManager);
		ColumnViewerEditorActivationStrategy activationStrategy = new ColumnViewerEditorActivationStrategy(matchViewer);
		int feature = ColumnViewerEditor.TABBING_VERTICAL
				| ColumnViewerEditor.TABBING_CYCLE_IN_ROW;
		TableViewerEditor.create(matchViewer, focusCellManager, activationStrategy, feature);
		matchViewer.setContentProvider(new MatchContentProvider(this));
		// The viewer reads the working list directly, so refresh(true) after any list change is
		// enough to update the table.
		matchViewer.setInput(matchFields);

		matchTable.addMouseListener(new MatchTableMouseListener(this));

		// The table's own popup menu is filled by MatchMenuListener each time it opens.
		Menu menu = new Menu(matchTable);
		matchTable.setMenu(menu);
		menu.addMenuListener(new MatchMenuListener(this, menu));

		// Binds the general remove-item command on the table to removeMatchField, so its shortcut
		// removes the selected rows.
		ControlCommand ctx = new ControlCommand();
		ctx.setCommandId(CommandId.GENERAL_REMOVE_ITEM).setAction(this::removeMatchField);
		ContextMenus.attach(matchTable, ctx);

		Composite buttonArea = new Composite(page, SWT.NONE);
		buttonArea.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(false, true).build());
		buttonArea.setLayout(LayoutBuilder.create().setMargins(5, 2).setSpacing(0, 0).build());

		Button addButton = new Button(buttonArea, SWT.PUSH);
		addButton.setText("&Add");
		addButton.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		addButton.setAlignment(SWT.CENTER);

		addButton.addSelectionListener(new AddMatchListener(this));

		Button removeButton = new Button(buttonArea, SWT.PUSH);
		removeButton.setText("R&emove");
		removeButton.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		removeButton.setEnabled(false);
		removeButton.setAlignment(SWT.CENTER);

		removeButton.addSelectionListener(new RemoveMatchListener(this));
		
		Label hint = new Label(page, SWT.NONE);
		hint.setText("Hint: For better performance, it is recommended to use a single match field");
		hint.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).setIndent(15, 0).build());

		// Remove is enabled or disabled from the table selection by MatchSelectionListener.
		matchTable.addSelectionListener(new MatchSelectionListener(this, removeButton));
		matchOtherButton.addSelectionListener(new MatchModeListener(this, matchOtherButton, addButton, removeButton));

		// Setting radio selections programmatically sends no events. The enabled state of the
		// buttons, the table and the null checkbox is therefore derived here from the same flag.
		// For example, when matching on _id, Add, Remove, the table and the checkbox are all
		// disabled.
		boolean matchOnID = config.isMatchOnId();
		matchIdButton.setSelection(matchOnID);
		matchOtherButton.setSelection(!matchOnID);

		addButton.setEnabled(matchOtherButton.getSelection());
		removeButton.setEnabled(matchOtherButton.getSelection());
		matchTable.setEnabled(!matchOnID);
		treatNullCheck.setEnabled(!matchOnID);
		treatNullCheck.setSelection(config.isTreatNullAsMissing());
		return page;
	}
	
	/**
	 * Builds the compare tab: the batch size, the number-equality and fuzzy checkboxes, and three
	 * radio modes. The ALL_FIELDS mode needs no list; the other two each show their own field
	 * table.
	 */
	private Composite createComparePage(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(LayoutBuilder.create().setMargins(5, 5).setExtendedMargins(5, 5, 5, 5).build());
		
		Composite chunkArea = new Composite(page, SWT.NONE);
	    chunkArea.setLayout(SecretsEditorHost.createGridLayout(4));
	    chunkArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

	    Label line1 = new Label(chunkArea, SWT.NONE);
	    line1.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).build());
	    line1.setText("Compare documents in batches of");

	    batchSizeText = (Text) WidgetFactory.TEXT.create(chunkArea);
	    batchSizeText.setLayoutData(GridDataBuilder.createFilled()
	    		                                   .setAlignment(SWT.LEFT, SWT.CENTER)
	    		                                   .setHint(75, -1)
	    		                                   .build());
	    // Shows the config's batch size as a decimal string.
	    batchSizeText.setText("" + config.getBatchSize());
	    batchSizeText.addVerifyListener(new NumericVerifyListener());

	    Label line2 = new Label(chunkArea, SWT.NONE);
	    line2.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).build());
	    line2.setText("documents");

	    WidgetUtils.addDescription(chunkArea,
	                               "This specifies the number of documents that will be read in one batch into memory for comparison.\n\n"
	    		                     + "In general, the larger this number, the faster the comparison will proceed, but the more memory is needed.\n\n"
	                                 + "If this number becomes too large, the resulting match query that needs to be run on the target server for each batch " +
	    		                     "of source documents might also become too large to fit into the maximum BSON size of 16MB per query.\n\n" +
	                                 "1000 is the default batch size.");

	    Composite numeric = new Composite(page, SWT.NONE);
	    numeric.setLayout(SecretsEditorHost.createGridLayout(2));
	    numeric.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setIndent(0, 5).build());

		treatNumbersEqualButton = new Button(numeric, SWT.CHECK);
		treatNumbersEqualButton.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).build());
		treatNumbersEqualButton.setText("Treat all Number types (Int32, Int64, Double) as equal");
		treatNumbersEqualButton.setSelection(config.isNumbersEqual());
		treatNumbersEqualButton.addSelectionListener(new NumbersEqualListener(this));

	    WidgetUtils.addDescription(numeric,
	                               "If left unchecked, NumberInt(5), NumberLong(5), and 5.0 will be considered different values and and will show up as differences.\n\n" +
	                               "If checked, equal values in Int32, Int64 and Double fields will be considered equal and not show up as differences.");

	    Composite fuzzy = new Composite(page, SWT.NONE);
	    fuzzy.setLayout(SecretsEditorHost.createGridLayout(3));
	    fuzzy.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setIndent(0, 5).build());

		fuzzyCompareButton = new Button(fuzzy, SWT.CHECK);
		fuzzyCompareButton.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).build());
		fuzzyCompareButton.setText("Fuzzy comparison of floating point (Double) numbers");
		// When numbers are treated as equal, the fuzzy option starts unchecked and disabled.
		// okPressed stores the fuzzy flag only when the box is enabled and checked. For example, a
		// config with both flags set shows fuzzy off, and OK saves fuzzy as false.
		if (treatNumbersEqualButton.getSelection()) {
			fuzzyCompareButton.setSelection(false);
			fuzzyCompareButton.setEnabled(false);
		} else {
			fuzzyCompareButton.setSelection(config.isCompareFloatsWithTolerance());
		}

	    WidgetUtils.addDescription(fuzzy,
                "If left unchecked, floating point numbers will be compared exactly so that for instance 1.0 equals only to 1.0.\n\n" +
                "If checked, the comparison will be fuzzy and tolerate minor differences, allowing a *relative* difference between the values to be up to 10^-6. " +
                "So for instance 1.0 will be considered equal to 1.000001 and likewise 1000000.0 to 1000001.0");

	    Composite top = new Composite(page, SWT.NONE);
	    top.setLayout(SecretsEditorHost.createGridLayout(2));
	    top.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setIndent(0, 5).build());

		Label compLabel = new Label(top, SWT.NONE);
		compLabel.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).build());
		compLabel.setText("Compare the following fields:");

		WidgetUtils.addDescription(top, "For each source document, the specified compare fields will be compared to their respective namesakes in the " +
                                        "matched target document to determine how these matching documents differ.\n\nYou can also choose 'Compare all fields'. " +
                                        "In that (default) case, each field of a source document will be compared with its namesake in the matched " +
                                        "target document.");

		compareAllButton = new Button(page, SWT.RADIO);
		compareAllButton.setText("&Compare all fields");
		compareAllButton.setLayoutData(GridDataBuilder.createFilled().setIndent(5, 0).build());

		// small separator
		Label sep = new Label(page, SWT.NONE);
		sep.setLayoutData(GridDataBuilder.createFilled().setGrab(false, false).setHint(-1, 0).build());

		compareSpecifiedButton = new Button(page, SWT.RADIO);
		compareSpecifiedButton.setText("C&ompare specified fields only");
		compareSpecifiedButton.setLayoutData(GridDataBuilder.createFilled().setIndent(5, 0).build());

		// Starts hidden and collapsed by a zero size hint with no grab. showSpecifiedFieldsArea
		// gives it a filling layout when that mode is chosen.
		final Composite specifiedArea = new Composite(page, SWT.NONE);
		specifiedArea.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.TOP).setGrab(false,  false).setHint(0,  0).build());
		specifiedArea.setLayout(SecretsEditorHost.createGridLayout(2));
		specifiedArea.setVisible(false);

		createCompareFieldsTable(specifiedArea);
		
		Composite buttonArea = new Composite(specifiedArea, SWT.NONE);
		buttonArea.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(false, true).build());
		buttonArea.setLayout(LayoutBuilder.create().setMargins(5, 2).setSpacing(0, 0).build());
		
		Button cAddButton = new Button(buttonArea, SWT.PUSH);
		cAddButton.setText("&Add");
		cAddButton.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		cAddButton.setAlignment(SWT.CENTER);

		cAddButton.addSelectionListener(new AddCompareListener(this));

		Button cRemoveButton = new Button(buttonArea, SWT.PUSH);
		cRemoveButton.setText("R&emove");
		cRemoveButton.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		cRemoveButton.setAlignment(SWT.CENTER);
		cRemoveButton.setEnabled(false);

		cRemoveButton.addSelectionListener(new RemoveCompareListener(this));

		// CompareSelectionListener enables cRemoveButton according to the compare table's
		// selection.
		compareTable.addSelectionListener(new CompareSelectionListener(this, cRemoveButton));
		
		ignoreFieldsButton = new Button(page, SWT.RADIO);
		ignoreFieldsButton.setText("Compar&e all fields except specified ignored fields");
		ignoreFieldsButton.setLayoutData(GridDataBuilder.createFilled().setIndent(5, 0).build());
		
		// Not hidden with setVisible, but the zero size hint and lack of grab keep it at no size
		// until showIgnoredFieldsArea expands it.
		final Composite ignoredArea = new Composite(page, SWT.NONE);
		ignoredArea.setLayout(SecretsEditorHost.createGridLayout(2));
		ignoredArea.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.TOP).setGrab(false,  false).setHint(0,  0).build());
		
		createIgnoredFieldsTable(ignoredArea);
		
		Composite ignoredButtonArea = new Composite(ignoredArea, SWT.NONE);
		ignoredButtonArea.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(false, true).build());
		ignoredButtonArea.setLayout(LayoutBuilder.create().setMargins(5, 2).setSpacing(0, 0).build());

		Button inAddButton = new Button(ignoredButtonArea, SWT.PUSH);
		inAddButton.setText("&Add");
		inAddButton.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		inAddButton.setAlignment(SWT.CENTER);
		
		inAddButton.addSelectionListener(new AddIgnoredListener(this));

		Button inRemoveButton = new Button(ignoredButtonArea, SWT.PUSH);
		inRemoveButton.setText("R&emove");
		inRemoveButton.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		inRemoveButton.setAlignment(SWT.CENTER);
		inRemoveButton.setEnabled(false);
		
		inRemoveButton.addSelectionListener(new RemoveIgnoredListener(this));
		
		ignoredTable.addSelectionListener(new IgnoredSelectionListener(this, inRemoveButton));

		// initialize
		compareAllButton.setSelection(config.getCompareMode() == CompareMode.ALL_FIELDS);
		compareSpecifiedButton.setSelection(config.getCompareMode() == CompareMode.SPECIFIC_FIELDS);
		ignoreFieldsButton.setSelection(config.getCompareMode() == CompareMode.IGNORE_FIELDS);

		// Each mode listener receives the page and both areas, so it can swap which area is
		// expanded.
		compareAllButton.addSelectionListener(new CompareAllListener(this, specifiedArea, ignoredArea, page));
		compareSpecifiedButton.addSelectionListener(new CompareSpecifiedListener(this, page, specifiedArea, ignoredArea));
		
		ignoreFieldsButton.addSelectionListener(new IgnoreFieldsListener(this, page, specifiedArea, ignoredArea));

		// Only the two list modes need a swap here. In ALL_FIELDS mode, both areas stay collapsed
		// as built.
		if (compareSpecifiedButton.getSelection()) {
			showSpecifiedFieldsArea(page, specifiedArea, ignoredArea);
		} else if (ignoreFieldsButton.getSelection()) {
			showIgnoredFieldsArea(page, specifiedArea, ignoredArea);
		}
		
		return page;
	}
	
	/**
	 * Builds the compare-field table inside the specified area. The table has an editable field
	 * column and an editable occurrence column.
	 */
	private void createCompareFieldsTable(Composite specifiedArea) {
		Composite tableArea = new Composite(specifiedArea, SWT.NONE);
		tableArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setIndent(15, 0).build());
		compareTable = (Table) WidgetFactory.TABLE.create(tableArea);

		TableColumn c1 = new TableColumn(compareTable, SWT.NONE);
		c1.setText("Compare Field");
		TableColumn c2 = new TableColumn(compareTable, SWT.NONE);
		c2.setText("Match on");

		// Weights 5 and 2 split the width 5:2. For example, a 700 pixel wide table gives the
		// Compare Field column 500 pixels and the Match on column 200 pixels.
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableLayout.setColumnData(c1, new ColumnWeightData(5));
		tableLayout.setColumnData(c2, new ColumnWeightData(2));
		tableArea.setLayout(tableLayout);

		compareViewer = new FieldTableViewer(compareTable);
		TableViewerColumn v1 = new TableViewerColumn(compareViewer, c1);
		TableViewerColumn v2 = new TableViewerColumn(compareViewer, c2);
		v1.setLabelProvider(new CompareFieldLabelProvider(this));
		v2.setLabelProvider(new CompareMatchLabelProvider(this));
		compareEditingSupport = new FieldEditingSupport(compareViewer);
		compareEditingSupport.setDocument(document);
		v1.setEditingSupport(compareEditingSupport);
		// The second column is edited by OccurrenceEditingSupport, while the first column uses the
		// sample-document aware FieldEditingSupport.
		v2.setEditingSupport(new OccurrenceEditingSupport(compareViewer));
		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(compareViewer, new FocusCellOwnerDrawHighlighter(compareViewer));
		compareViewer.setFocusCellManager(focusCellManager);
		ColumnViewerEditorActivationStrategy activationStrategy = new ColumnViewerEditorActivationStrategy(compareViewer);
		int feature = ColumnViewerEditor.TABBING_VERTICAL
				| ColumnViewerEditor.TABBING_CYCLE_IN_ROW;
		TableViewerEditor.create(compareViewer, focusCellManager, activationStrategy, feature);
		compareViewer.setContentProvider(new CompareContentProvider(this));
		compareViewer.setInput(compareFields);
		
		compareTable.addMouseListener(new CompareTableMouseListener(this));
		
		Menu menu = new Menu(compareTable);
		compareTable.setMenu(menu);
		menu.addMenuListener(new CompareMenuListener(this, menu));
		
		// The remove command is attached to the whole specified area, which holds both the table
		// and its buttons.
		ControlCommand ctx = new ControlCommand();
		ctx.setCommandId(CommandId.GENERAL_REMOVE_ITEM).setAction(this::removeCompareField);
		ContextMenus.attach(specifiedArea, ctx);
	}
	
	/**
	 * Same structure as the compare-field table, bound to ignoredFields. Its remove command is
	 * attached to the table itself.
	 */
	private void createIgnoredFieldsTable(Composite ignoredArea) {
		Composite tableArea = new Composite(ignoredArea, SWT.NONE);
		tableArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setIndent(15, 0).build());
		ignoredTable = (Table) WidgetFactory.TABLE.create(tableArea);

		TableColumn c1 = new TableColumn(ignoredTable, SWT.NONE);
		c1.setText("Ignored Field");
		TableColumn c2 = new TableColumn(ignoredTable, SWT.NONE);
		c2.setText("Match on");

		TableColumnLayout tableLayout = new TableColumnLayout();
		tableLayout.setColumnData(c1, new ColumnWeightData(5));
		tableLayout.setColumnData(c2, new ColumnWeightData(2));
		tableArea.setLayout(tableLayout);

		ignoredViewer = new FieldTableViewer(ignoredTable);
		TableViewerColumn v1 = new TableViewerColumn(ignoredViewer, c1);
		TableViewerColumn v2 = new TableViewerColumn(ignoredViewer, c2);
		v1.setLabelProvider(new IgnoredFieldLabelProvider(this));
		v2.setLabelProvider(new IgnoredMatchLabelProvider(this));
		ignoredEditingSupport = new FieldEditingSupport(ignoredViewer);
		ignoredEditingSupport.setDocument(document);
		v1.setEditingSupport(ignoredEditingSupport);
		v2.setEditingSupport(new OccurrenceEditingSupport(ignoredViewer));
		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(ignoredViewer, new FocusCellOwnerDrawHighlighter(ignoredViewer));		
		ignoredViewer.setFocusCellManager(focusCellManager);
		ColumnViewerEditorActivationStrategy activationStrategy = new ColumnViewerEditorActivationStrategy(ignoredViewer);
		int feature = ColumnViewerEditor.TABBING_VERTICAL
				| ColumnViewerEditor.TABBING_CYCLE_IN_ROW;
		TableViewerEditor.create(ignoredViewer, focusCellManager, activationStrategy, feature);
		ignoredViewer.setContentProvider(new IgnoredContentProvider(this));
		ignoredViewer.setInput(ignoredFields);
		
		ignoredTable.addMouseListener(new IgnoredTableMouseListener(this));
		
		Menu menu = new Menu(ignoredTable);
		ignoredTable.setMenu(menu);
		menu.addMenuListener(new IgnoredMenuListener(this, menu));
		
		ControlCommand ctx = new ControlCommand();
		ctx.setCommandId(CommandId.GENERAL_REMOVE_ITEM).setAction(this::removeIgnoredField);
		ContextMenus.attach(ignoredTable, ctx);
	}
	
	/**
	 * Gives the specified area a filling, grabbing layout and collapses the ignored area back to a
	 * zero hint. page.layout(true, true) recomputes every descendant so the new layout data takes
	 * effect immediately instead of on the next resize.
	 */
	final void showSpecifiedFieldsArea(final Composite page, final Composite specifiedArea, final Composite ignoredArea) {
		specifiedArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true,  true).build());
		specifiedArea.setVisible(true);
		ignoredArea.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.TOP).setGrab(false,  false).setHint(0,  0).build());
		ignoredArea.setVisible(false);
		page.layout(true, true);
	}
	
	/**
	 * Mirror of showSpecifiedFieldsArea with the two areas' roles swapped.
	 */
	final void showIgnoredFieldsArea(final Composite page, final Composite specifiedArea, final Composite ignoredArea) {
		ignoredArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		ignoredArea.setVisible(true);
		specifiedArea.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.TOP).setGrab(false,  false).setHint(0,  0).build());
		specifiedArea.setVisible(false);
		page.layout(true, true);
	}
	
	/**
	 * Focus is forced onto the table first, taking it away from any open cell editor. The list
	 * change is queued with asyncExec, so it runs after the focus events already pending.
	 */
	final void addMatchField() {
		matchTable.forceFocus();
		getShell().getDisplay().asyncExec(() -> {
			// Earlier blank rows are dropped before the new one is added. For example, pressing
			// Add twice without typing leaves one blank row, not two.
			removeEmptyEntries(matchFields);
			FieldSpec mf =  new FieldSpec("", OccurrenceMode.N_A);
			matchFields.add(mf);

			matchViewer.refresh(true);
			matchViewer.setSelection(new StructuredSelection(""), true);

			// Opens the cell editor on the new row's field column so the name can be typed at
			// once. Match rows use OccurrenceMode.N_A, while compare and ignored rows use
			// ABSOLUTE_PATH.
			matchViewer.editElement(mf, 0);
		});
	}

	/**
	 * Every selected row is removed, but only when the first row holds a FieldSpec. A
	 * selection whose first item is anything else is left untouched.
	 */
	final void removeMatchField() {
		TableItem[] items = matchViewer.getTable().getSelection();
		if (items != null && items.length != 0 && items[0].getData() instanceof FieldSpec) {
			for (TableItem ti : items) {
				Object sf = ti.getData();
				matchFields.remove(sf);
			}
			matchViewer.refresh(true);
		}
	}
	
	/**
	 * Same steps as addMatchField, applied to the compare list and viewer.
	 */
	final void addCompareField() {
		compareTable.forceFocus();
		getShell().getDisplay().asyncExec(() -> {
			removeEmptyEntries(compareFields);

			FieldSpec cf = new FieldSpec("", OccurrenceMode.ABSOLUTE_PATH);
			compareFields.add(cf);

			compareViewer.refresh(true);
			compareViewer.setSelection(new StructuredSelection(""), true);

			compareViewer.editElement(cf, 0);
		});
	}

	/**
	 * Applies the same selection rule as removeMatchField to the compare table and compareFields.
	 */
	final void removeCompareField() {
		TableItem[] items = compareViewer.getTable().getSelection();
		if (items != null && items.length != 0 && items[0].getData() instanceof FieldSpec) {
			for (TableItem ti : items) {
				Object cf = ti.getData();
				compareFields.remove(cf);
			}
			compareViewer.refresh(true);
		}
	}
	
	/**
	 * Same steps as addMatchField, applied to the ignored list and viewer, with new rows starting
	 * as ABSOLUTE_PATH.
	 */
	final void addIgnoredField() {
		ignoredTable.forceFocus();
		getShell().getDisplay().asyncExec(() -> {
			removeEmptyEntries(ignoredFields);

			FieldSpec cf = new FieldSpec("", OccurrenceMode.ABSOLUTE_PATH);
			ignoredFields.add(cf);

			ignoredViewer.refresh(true);
			ignoredViewer.setSelection(new StructuredSelection(""), true);

			ignoredViewer.editElement(cf, 0);
		});
	}
	
	/**
	 * Applies the same selection rule as removeMatchField to the ignored table and ignoredFields.
	 */
	final void removeIgnoredField() {
		TableItem[] items = ignoredViewer.getTable().getSelection();
		if (items != null && items.length != 0 && items[0].getData() instanceof FieldSpec) {
			for (TableItem ti : items) {
				Object inf = ti.getData();
				ignoredFields.remove(inf);
			}
			ignoredViewer.refresh(true);
		}
	}
	
	/**
	 * Runs after the widgets exist and fills the two connection panels and the six JSON editors
	 * from the config. The shared editors take the source values. If the filters differ, ticking
	 * the checkbox later shows the source filter in the shared editor.
	 */
	@Override
	protected void initializeContents() {
		CollectionConfig sourceConfig = config.getSourceConfig();
		Connection source = new Connection(sourceConnection);		
		ConnectionPanel.populate(sourceComposite, source, sourceConfig.getDatabase(), sourceConfig.getCollection(), ContainerKind.COLLECTION, Optional.empty());
		CollectionConfig targetConfig = config.getTargetConfig();
		Connection target = new Connection(targetConnection);		
		ConnectionPanel.populate(targetComposite, target, targetConfig.getDatabase(), targetConfig.getCollection(), ContainerKind.COLLECTION, Optional.empty());

		filterEditor.setText(sourceConfig.getFilter());
		sourceFilterEditor.setText(sourceConfig.getFilter());
		targetFilterEditor.setText(targetConfig.getFilter());

		projectionEditor.setText(sourceConfig.getProjection());
		sourceProjectionEditor.setText(sourceConfig.getProjection());
		targetProjectionEditor.setText(targetConfig.getProjection());
		
		// Relayout is needed because the populated connection panels change the size of the header
		// row.
		contentComposite.layout();
	}
	
	/**
	 * Removes every null entry and every entry whose fieldName is null or empty, in place.
	 */
	private static void removeEmptyEntries(ConflictList list) {
		// remove dummy or empty entries
		for (int i = 0; i < list.size();) {
			FieldSpec entry = list.get(i);
			if (entry == null) {
				list.removeAt(i);
			} else if (Strings.isNullOrEmpty(entry.fieldName)) {
				list.removeAt(i);
			} else {
				i++;
			}
		}
	}
	
	/**
	 * The checks and the write-back run in one queued runnable. Any failed check returns from it,
	 * so super.okPressed is never reached and the dialog stays open on the failing tab.
	 */
	@Override
	protected void okPressed() {
		// On macOS, focus is moved onto each of the three tables in turn before the runnable is
		// queued.
		if (Platform.isMac()) {
			matchTable.forceFocus();
			compareTable.forceFocus();
			ignoredTable.forceFocus();
		}
		getShell().getDisplay().asyncExec(() -> {
			// Blank rows are pruned before any check, even when a later check fails. A list
			// holding only blank rows therefore counts as empty below.
			removeEmptyEntries(matchFields);
			removeEmptyEntries(compareFields);
			removeEmptyEntries(ignoredFields);
			
			// Only the editors that will be saved are parsed: the shared one when the checkbox is
			// ticked, otherwise the source and target ones. A parse failure reports line and
			// column, switches to the Filter tab and places the caret at the failing position.
			if (sameFilterButton.getSelection()) {
				try {
					parser.parse(filterEditor.getText(), false);
				} catch (QueryParseException e) {
					MessageDialogs.showInformation(getShell(), "JSON Validation", "Filter query contains invalid JSON:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
					tabs.setSelection(2);
					filterEditor.setSelectionRange(e.getPosition(), e.getPosition());
					filterEditor.setFocus();
					return;			
				}
			} else {
				try {
					parser.parse(sourceFilterEditor.getText(), false);
				} catch (QueryParseException e) {
					MessageDialogs.showInformation(getShell(), "JSON Validation", "Source filter query contains invalid JSON:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
					tabs.setSelection(2);
					sourceFilterEditor.setSelectionRange(e.getPosition(), e.getPosition());
					sourceFilterEditor.setFocus();
					return;			
				}
				try {
					parser.parse(targetFilterEditor.getText(), false);
				} catch (QueryParseException e) {
					MessageDialogs.showInformation(getShell(), "JSON Validation", "Target filter query contains invalid JSON:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
					tabs.setSelection(2);
					targetFilterEditor.setSelectionRange(e.getPosition(), e.getPosition());
					targetFilterEditor.setFocus();
					return;			
				}
			}
			
			// Projections are parsed the same way. A projection that parses is also passed to
			// validateProjection, and if that returns false, the Projection tab is shown with the
			// caret at the start.
			if (sameProjectionButton.getSelection()) {
				try {
					RootDocument projection = parser.parse(projectionEditor.getText(), false);
					if (!validateProjection(projection)) {
						tabs.setSelection(3);
						projectionEditor.setSelectionRange(0, 0);
						projectionEditor.setFocus();
						return;						
					}
				} catch (QueryParseException e) {
					MessageDialogs.showInformation(getShell(), "JSON Validation", "Projection contains invalid JSON:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
					tabs.setSelection(3);
					projectionEditor.setSelectionRange(e.getPosition(), e.getPosition());
					projectionEditor.setFocus();
					return;			
				}
			} else {
				try {
					RootDocument sourceProjection = parser.parse(sourceProjectionEditor.getText(), false);
					if (!validateProjection(sourceProjection)) {
						tabs.setSelection(3);
						sourceProjectionEditor.setSelectionRange(0, 0);
						sourceProjectionEditor.setFocus();
						return;						
					}
				} catch (QueryParseException e) {
					MessageDialogs.showInformation(getShell(), "JSON Validation", "Source projection contains invalid JSON:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
					tabs.setSelection(3);
					sourceProjectionEditor.setSelectionRange(e.getPosition(), e.getPosition());
					sourceProjectionEditor.setFocus();
					return;			
				}
				try {
					RootDocument targetProjection = parser.parse(targetProjectionEditor.getText(), false);
					if (!validateProjection(targetProjection)) {
						tabs.setSelection(3);
						targetProjectionEditor.setSelectionRange(0, 0);
						targetProjectionEditor.setFocus();
						return;						
					}
				} catch (QueryParseException e) {
					MessageDialogs.showInformation(getShell(), "JSON Validation", "Target projection contains invalid JSON:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
					tabs.setSelection(3);
					targetProjectionEditor.setSelectionRange(e.getPosition(), e.getPosition());
					targetProjectionEditor.setFocus();
					return;			
				}
			}
			
			// Match fields are required only when not matching on _id. For example, one Add with
			// the name left blank is pruned and then triggers this message.
			if (matchIdButton.getSelection() == false) {
				if (matchFields.isEmpty()) {
					MessageDialogs.showInformation(getShell(), "Match Fields", "Please fill out empty match fields.");
					tabs.setSelection(0);
					return;
				}
			}
			
			// The compare-mode checks below may still return, so the match settings are written
			// only after them.
			if (compareAllButton.getSelection()) {
				config.setCompareMode(CompareMode.ALL_FIELDS);
				
			} else if (compareSpecifiedButton.getSelection()) {
				if (compareFields.isEmpty()) {
					MessageDialogs.showInformation(getShell(), "Comparison Fields", "Please fill out empty comparison fields.");
					tabs.setSelection(1);
					return;
				}
				config.setCompareMode(CompareMode.SPECIFIC_FIELDS);
				
			} else if (ignoreFieldsButton.getSelection()) {
				if (ignoredFields.isEmpty()) {
					MessageDialogs.showInformation(getShell(), "Ignored Fields", "Please fill out empty ignored fields.");
					tabs.setSelection(1);
					return;
				}
				config.setCompareMode(CompareMode.IGNORE_FIELDS);
				
			}
			// now save values
			config.setMatchOnId(matchIdButton.getSelection());
			config.setMatchFields(matchFields);

			config.setComparisonFields(compareFields);
			config.setIgnoredFields(ignoredFields);
			
			// With the checkbox ticked, both collection configs get the shared editor's text;
			// otherwise each gets its own.
			if (sameFilterButton.getSelection()) {
				config.getSourceConfig().setFilter(filterEditor.getText());
				config.getTargetConfig().setFilter(filterEditor.getText());
			} else {
				config.getSourceConfig().setFilter(sourceFilterEditor.getText());
				config.getTargetConfig().setFilter(targetFilterEditor.getText());
			}
			if (sameProjectionButton.getSelection()) {
				config.getSourceConfig().setProjection(projectionEditor.getText());
				config.getTargetConfig().setProjection(projectionEditor.getText());
			} else {
				config.getSourceConfig().setProjection(sourceProjectionEditor.getText());
				config.getTargetConfig().setProjection(targetProjectionEditor.getText());
			}
			
			// An empty field, or digits beyond the int range such as 99999999999, throws
			// NumberFormatException, and the earlier batch size stays in the config.
			try {
				int size = Integer.parseInt(batchSizeText.getText());
				config.setBatchSize(size);
			} catch (NumberFormatException e) {
				// no op
			}
			config.setNumbersEqual(treatNumbersEqualButton.getSelection());
			// A disabled fuzzy box always stores false, whatever its checked state.
			config.setCompareFloatsWithTolerance(fuzzyCompareButton.getEnabled() && fuzzyCompareButton.getSelection());
			// The tolerance is reset to ComparisonConfig.DEFAULT_FLOAT_TOLERANCE on every accepted
			// OK.
			config.setFloatTolerance(ComparisonConfig.DEFAULT_FLOAT_TOLERANCE);
			
			// Called inside the runnable so the dialog closes with the OK return code only after
			// every check has passed and every value is written.
			super.okPressed();
		});		
	}

	/**
	 * Returns true when _id is absent or not excluded. When _id is excluded, it returns the user's
	 * answer to a confirmation prompt. Only an Integer 0 or a Double 0.0 counts as exclusion here;
	 * any other value, such as 1 or true, passes without a prompt.
	 */
	private boolean validateProjection(RootDocument projection) {
		DocumentNode idNode = projection.getChild("_id");
		if (idNode != null) {
			Object value = idNode.getValue();
			if (value.equals(0) || value.equals(0.0)) {
				return MessageDialogs.confirmWithLabel(getShell(), "Projection", "Your projection criteria is excluding the _id field.\n\nThis will make it impossible to display and synchronize differing documents.\n\nDo you want to proceed anyway?", "Proceed anyway");
			}
		}

		return true;
	}

	/**
	 * Can be called before or after the tables are built. The field keeps the document for editing
	 * supports created later, and the null checks skip those not yet created.
	 */
	public void setSampleDocument(RootDocument sampleDocument) {
		this.document = sampleDocument;
		if (matchEditingSupport != null) {
			matchEditingSupport.setDocument(sampleDocument);
		}
		if (compareEditingSupport != null) {
			compareEditingSupport.setDocument(sampleDocument);
		}
		if (ignoredEditingSupport != null) {
			ignoredEditingSupport.setDocument(sampleDocument);
		}
	}

}
