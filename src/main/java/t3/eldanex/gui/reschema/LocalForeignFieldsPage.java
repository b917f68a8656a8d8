/*
 * Builds the wizard page where the user picks a local field, a foreign collection and one of its
 * fields, and types a target field name. Each choice is written straight into the context's merge
 * spec, and the page counts as complete once all three are set. The local tree shows the document
 * already held by the context. The foreign tree is filled by a background thread that scans the
 * chosen collection into a RootDocument and refreshes the tree on the UI thread as new nodes
 * appear. Both filter boxes mark matching nodes and their ancestors, then refresh their tree. The
 * stopRequested flag, shared by the UI and the scan thread, can end a scan early.
 */
package t3.eldanex.gui.reschema;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Tree;

import t3.utils.AppConfig;
import t3.utils.NamedThread;
import t3.utils.Feature;
import t3.utils.SizeFormatter;
import app.utils.connman.Connection;
import app.utils.connman.ConnectionIcons;
import t3.utils.data.read.cursor.DocumentCursor;
import t3.utils.data.read.cursor.DocumentSource;
import t3.utils.docsview.DocumentTreeContentProvider;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.gui.Spinner;
import t3.utils.gui.ValueCombo;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.FilterAction;
import t3.utils.gui.FilterTextBox;
import t3.utils.gui.Spacer;
import t3.utils.gui.SpinnerFactory;
import t3.utils.gui.SpinnerImage;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.export.source.CollectionRef;
import t3.utils.schema.SchemaScanner;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * The page for local and foreign fields selection.
 */
public class LocalForeignFieldsPage extends BaseWizardPage {

    /**
     * Shared wizard state; its merge spec receives every choice made on this page and is read back
     * by isPageComplete.
     */
    private ReschemaContext context;
    
    private TreeViewer foreignTree;
    /**
     * True while the local filter box holds text. It is package-visible like foreignFilterActive
     * and stopRequested, and the filter, label and listener classes in this package are built with
     * a reference to this page.
     */
    boolean localFilterActive;
    boolean foreignFilterActive;
    private StackLayout stackLayout;
    private Composite stackContainer;
    private Composite foreignTreePanel;
    private TreeViewer localTree;
    private Composite scanningPanel;
    /**
     * Display labels shown in the collection combo, sorted, with a leading null entry that renders
     * as the "Select a collection" prompt until a real collection is picked.
     */
    private List collectionNames;
    /**
     * Maps each display label from Connection.describeCollection back to its raw collection name,
     * because the combo and onCollectionSelected only deal in labels.
     */
    private final Map collectionKeys = new HashMap<>();
    private ValueCombo collectionCombo;
    private FilterTextBox localFilterBox;
    private FilterTextBox foreignFilterBox;
    /**
     * Schema built by the last finished scan; it stays null until a scan completes, and the
     * foreign filter does nothing while it is null.
     */
    private RootDocument foreignDocument;
    /**
     * Written on the UI thread by nextPressed and the Stop link listener, which receives this
     * page, and polled by the scan thread before each document; it is reset before each scan
     * starts and again when the scan ends.
     */
    boolean stopRequested = false;
    private NamedThread scanThread;


    public LocalForeignFieldsPage(ReschemaContext context) {
        super("localCollectionPage");
        this.setTitle("Select local and foreign fields");
        this.setDescription("Local and foreign fields will be merged; the target field will contain the merge result");
        this.context = context;
    }


    @Override
    public void createPageContent(Composite parent) {
        getShell().setLayout(LayoutBuilder.create().margins(0, 0).build());
        parent.setLayout(LayoutBuilder.create().margins(0, 0).build());
        createHeader(parent, getTitle(), getDescription());

        // Create main editing section.
        Composite main = new Composite(parent, SWT.NULL);
        // Two columns: each section below adds its widgets in label/control pairs, with a label or
        // an empty spacer label in the first column.
        main.setLayout(LayoutBuilder.create().numColumns(2).extendedMargins(15, 15, 0, 6).spacing(10, 15).build());
        main.setLayoutData(GridDataBuilder.fill().align(4, 4).grab(true, true).build());
        
        // Local part.
        createLocalSection(main);
        
        // Add some padding to look better.
        WidgetUtils.addSpacer(main, new Point(2, 1));
        
        // Foreign part.
        createForeignSection(main);
        // Add some additional space.
        WidgetUtils.addSpacer(main, new Point(2, 1));
        
        // Target fields name
        Label label = new Label(main, SWT.NULL);
        label.setText("Target field");
        // The filter-box widget serves here only as a text input; each change writes the typed
        // name into the merge spec.
        FilterTextBox targetFieldFilterBox = new FilterTextBox(main, "Type the new array name here");
        targetFieldFilterBox.setLayoutData(GridDataBuilder.fill().align(4, 4).build());
        targetFieldFilterBox.addFilterAction((FilterAction)() -> {
            if (targetFieldFilterBox.getEnteredText().isPresent()) {
                String filterValue = (String) targetFieldFilterBox.getEnteredText().get();
                context.getMergeSpec().setTargetField(filterValue);
            } else {
                // With no text entered the target becomes the empty string, which isPageComplete
                // rejects just as it would null.
                context.getMergeSpec().setTargetField("");
            }
            // Re-runs isPageComplete so the wizard buttons follow each edit.
            getWizard().getContainer().updateButtons();
        });

        // Restore the previously selected foreign collection, if any.
        if (context.getMergeSpec().getForeignCollection() != null) {
            String rawName = context.getMergeSpec().getForeignCollection();
            // The combo and the scan work with display labels, so the stored raw name is turned
            // into its label and registered in collectionKeys; putIfAbsent keeps any entry the
            // collection list load has already added.
            String collectionLabel = Connection.describeCollection(context.getConnection(), context.getDatabaseName(), rawName).toString();
            collectionKeys.putIfAbsent(collectionLabel, rawName);
            // Starts a scan of the restored collection at once, as if the user had picked it. This
            // must run after both sections exist, because onCollectionSelected uses the foreign
            // filter box, tree, stack layout and collection combo.
            onCollectionSelected(collectionLabel);
        }

        // Setup control.
        setControl(parent);
    }

    /**
     * Create a section to select the elements to merge on the foreign collection.
     * @param parent the parent composite
     */
    private void createForeignSection(Composite parent) {
        Label label = new Label(parent, SWT.NULL);
        label.setText("Select foreign field:");

        // The collection selector row takes the second column beside the label.
        createCollectionSection(parent);
        
        label = new Label(parent, SWT.NULL);
        foreignFilterBox = new FilterTextBox(parent, "Click here to filter fields", SWT.SEARCH | SWT.ICON_SEARCH);
        foreignFilterBox.setToolTipText("Filter fields by name.");
        foreignFilterBox.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        // Disabled until a scan finishes, because the filter walks foreignDocument.
        foreignFilterBox.setEnabled(false);
        foreignFilterBox.addFilterAction(new FilterAction() {
            @Override
            public void onFilterAction() {
                if (foreignDocument != null) {
                    // An empty box switches filtering off; otherwise matching below is a
                    // case-sensitive substring test with String.contains.
                    foreignFilterActive = !foreignFilterBox.getTextControl().getText().isEmpty();
                    String match = foreignFilterBox.getTextControl().getText();
                    
                    // Depth-first walk over every node using an explicit stack. Each mark is
                    // cleared first, so nodes matched by earlier filter text lose their highlight.
                    Stack stack = new Stack();
                    stack.addAll(foreignDocument.getChildren());
                    List brightNodes = new ArrayList<>();
                    while (!stack.empty()) {
                        DocumentNode node = (DocumentNode)stack.pop();
                        node.setMarked(false);
                        if (node.countChildren() > 0) {
                            stack.addAll(node.getChildren());
                        }
                        if (foreignFilterActive && node.getName().contains(match)) {
                            brightNodes.add(node);
                        }
                    }
                    // Second pass marks each match and every ancestor up to the root, so the path
                    // to a deep match stays visible. For example, a match on a nested "city" node
                    // also marks its parent "address".
                    if (foreignFilterActive) {
                        for (DocumentNode node : (List<DocumentNode>) brightNodes) {
                            node.setMarked(true);
                            DocumentNode parent = node.getParent();
                            while (parent != null) {
                                parent.setMarked(true);
                                parent = parent.getParent();
                            }
                        }
                    }
                    // The refresh makes the viewer re-run its filter and labels against the new
                    // marks.
                    foreignTree.refresh();
                }
            }
        });

        createForeignTreeSection(parent);
    }


    /**
     * Create the section that shows the fields of the selected foreign collection.
     * @param parent the parent composite
     */
    private void createForeignTreeSection(Composite parent) {
        // Empty first-column cell so the panel lines up under the filter box.
        Label label = new Label(parent, SWT.NULL); // spacer

        // Holds the stacked tree area and the scanning panel below it.
        Composite foreignPanel = new Composite(parent, SWT.NONE);
        foreignPanel.setLayout(LayoutBuilder.create().numColumns(1).margins(0, 0).spacing(0, 0).build());
        // Height hint 150 gives the foreign area a starting height, while the width is left to the
        // grid.
        foreignPanel.setLayoutData(GridDataBuilder.fill().grab(true, false).align(4, 4).hint(-1, 150).build());

        // The stack layout shows only its topControl: the scan prompt at first, then the tree once
        // a collection is chosen.
        stackContainer = new Composite(foreignPanel, SWT.NONE);
        stackLayout = new StackLayout();
        stackContainer.setLayout(stackLayout);
        stackContainer.setLayoutData(GridDataBuilder.fill().align(4, 4).grab(true, true).build());

        // Prompt shown before any collection is picked; the spacer above and the label below both
        // grab space, which centers the text vertically.
        Composite scanMessage = new Composite(stackContainer, SWT.BORDER);
        scanMessage.setLayout(LayoutBuilder.create().extendedMargins(0, 0, 0, 0).margins(0, 0).build());
        scanMessage.setLayoutData(GridDataBuilder.fill().align(4, 4).build());
        Spacer spacer = new Spacer(scanMessage, "");
        spacer.setLayout(LayoutBuilder.create().build());
        spacer.setLayoutData(GridDataBuilder.fill().align(SWT.CENTER, SWT.BOTTOM).grab(true, true).build());
        Label scanMessageLabel = new Label(scanMessage, SWT.NULL);
        scanMessageLabel.setText("Select foreign collection to scan fields available for selection. This may take a while.");
        scanMessageLabel.setLayoutData(GridDataBuilder.fill().align(SWT.CENTER, SWT.TOP).grab(true, true).build());


        // The actual tree.
        foreignTreePanel = new Composite(stackContainer, SWT.NULL);

        // Tree built by the shared widget factory. Below, the TreeColumnLayout gives the single
        // column weight 1 with a minimum width of 40, so it spans the whole panel.
        Tree tree = (Tree) WidgetFactory.FOREIGN_TREE.create(foreignTreePanel);
        tree.setHeaderVisible(false);
        foreignTree = new TreeViewer(tree);
        TreeViewerColumn column = new TreeViewerColumn(foreignTree, SWT.LEFT);
        column.setLabelProvider(new ForeignLabelProvider(this));
        column.getColumn().setWidth(100);
        TreeColumnLayout layout = new TreeColumnLayout();
        layout.setColumnData(column.getColumn(), new ColumnWeightData(1, 40));
        foreignTreePanel.setLayout(layout);

        GridData gridData = GridDataBuilder.fill().grab(true, false).align(4, 4).build();
        foreignTreePanel.setLayoutData(gridData);

        // The input is later the live list of top-level nodes that the scan thread fills.
        foreignTree.setContentProvider(new DocumentTreeContentProvider());
        foreignTree.addFilter(new ForeignTreeFilter(this));
        // Picking a node stores its dotted path as the foreign field. An empty or non-node
        // selection keeps the previous value, but the buttons are re-evaluated in every case.
        foreignTree.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection sel = foreignTree.getStructuredSelection();
                if (sel.iterator().hasNext()) {
                    Object o = sel.iterator().next();
                    if (o instanceof DocumentNode) {
                        DocumentNode docNode = (DocumentNode)o;
                        context.getMergeSpec().setForeignField(docNode.getDottedPath());
                    }
                }
                getWizard().getContainer().updateButtons();
            }
        });
        
        // The prompt stays on top until onCollectionSelected swaps in the tree panel.
        stackLayout.topControl = scanMessage;

        // Status bar under the stack area with a spinner, a message and a Stop link; it is created
        // once and then shown or collapsed by setScanningVisible.
        scanningPanel = new Composite(foreignPanel, SWT.BORDER);
        scanningPanel.setLayout(LayoutBuilder.create().numColumns(3).build());
        gridData = GridDataBuilder.fill().align(4, 4).grab(true, false).build();
        scanningPanel.setLayoutData(gridData);
        // The theme's colour shift is subtracted from each channel; for example, a shift of 40
        // gives RGB(202, 189, 149).
        int fade = ThemeManager.current.getColorShift();
        Color infoColor = ColorFactory.createColor(new RGB(242-fade, 229-fade, 189-fade));
        scanningPanel.setBackground(infoColor);
        
        // Animated spinner at the beginning for visual feedback.
        Composite nest = new Composite(scanningPanel, SWT.NONE);
        nest.setLayout(LayoutBuilder.create().numColumns(2).margins(0, 0).build());
        gridData = GridDataBuilder.fill().grab(false, true).build();
        nest.setLayoutData(gridData);
        nest.setBackground(infoColor);
        Spinner spinner = SpinnerFactory.create(nest, SWT.NONE, SpinnerImage.Spinner16x16);
        nest.layout();
        // The spinner animates from creation onward; it is only seen while the bar is visible.
        spinner.start();
        Label label2 = new Label(scanningPanel, SWT.NULL);
        label2.setText("Scanning fields for the selected collection. Please wait...");
        Link button = new Link(scanningPanel, SWT.NONE);
        button.setLayoutData(GridDataBuilder.fill().align(SWT.RIGHT, SWT.CENTER).grab(true, false).build());
        button.setText("<a>Stop scan</a>");
        button.setBackground(infoColor);
        button.addSelectionListener(new StopScanListener(this));
        
        // Starts collapsed; nothing is disposed, so the same bar is reused for every scan.
        setScanningVisible(false);
    }
    
    /**
     * Shows or hides the scanning bar by swapping its grid data: a zero-size hint collapses it,
     * and re-laying out the parent applies the change. Callers must be on the UI thread, which is
     * why the scan thread goes through runOnUiThread.
     */
    private void setScanningVisible(boolean visible) {
        if (visible) {
            scanningPanel.setLayoutData(GridDataBuilder.fill().align(4, 4).grab(true, false).build());
        } else {
            scanningPanel.setLayoutData(GridDataBuilder.fill().hint(0, 0).build());
        }
        scanningPanel.getParent().layout();
    }


    /**
     * Builds the server / database / collection row. Server and database show the context's values
     * and are disabled; only the collection combo can be changed.
     */
    private void createCollectionSection(Composite parent) {
        // Selection panel.

        final Composite selectionPanel = new Composite(parent, SWT.NONE);
        selectionPanel.setLayoutData(GridDataBuilder.fill().align(4, SWT.CENTER).grab(true, false).build());
        GridLayout gridLayout = LayoutBuilder.create().numColumns(10).equalWidth(false).spacing(2, 0).margins(0, 0).extendedMargins(5, 5, 7, 0).build();
        selectionPanel.setLayout(gridLayout);
        Connection conn = context.getConnection();

        Label label = new Label(selectionPanel, SWT.NULL);
        // The read-only server icon is used only when the read-only lock feature is enabled and
        // the connection is marked read-only.
        Image icon = ConnectionIcons.getServerIcon(AppConfig.hasFeature(Feature.READ_ONLY_LOCK) && conn.getConnectionInfo().isReadOnly());
        label.setImage(icon);

        final Combo serverCombo = new Combo(selectionPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        GridData gridData = GridDataBuilder.fill().align(4, SWT.CENTER).span(1, 1).grab(false, false).hint(120, -1).build();
        serverCombo.setLayoutData(gridData);
        // Names are cut to 15 characters by SizeFormatter.abbreviate to fit the 120-pixel combos.
        serverCombo.add(SizeFormatter.abbreviate(conn.getDisplayName(), 15));
        serverCombo.select(0);
        serverCombo.setEnabled(false);

        // Database.

        label = new Label(selectionPanel, SWT.NULL);
        icon = IconLoader.getImage(IconName.Database);
        label.setImage(icon);
        final Combo databaseCombo = new Combo(selectionPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        gridData = GridDataBuilder.fill().align(4, SWT.CENTER).span(1, 1).grab(false, false).hint(120, -1).build();
        databaseCombo.setLayoutData(gridData);
        databaseCombo.add(SizeFormatter.abbreviate(Connection.describeDatabase(context.getConnection(), context.getDatabaseName()).toString(), 15));
        databaseCombo.select(0);
        databaseCombo.setEnabled(false);

        // Collection.

        label = new Label(selectionPanel, SWT.NULL);
        icon = IconLoader.getImage(IconName.Collection);
        label.setImage(icon);
        // Placeholder while names load; onCollectionSelected ignores this exact text.
        collectionNames = Collections.singletonList("Fetching collections");
        // The label function renders the null entry as the prompt and shortens other labels to 20
        // characters.
        collectionCombo = new ValueCombo(selectionPanel, collectionNames, null, new Function<String,String>(){
            @Override
            public String apply(String t) {
                return t == null ? "Select a collection" : SizeFormatter.abbreviate(t, 20);
            }
        });
        // The callback rebuilds the list on the UI thread when loading finishes. If the call
        // itself returns a non-null list, the block below also builds it straight away.
        collectionNames = context.getConnection().loadCollectionNames(context.getDatabaseName(), false, (e) -> {
            WidgetUtils.runOnUiThread(() -> {
                collectionNames = context.getConnection().getCollectionNames(context.getDatabaseName(), false, false);
                // Removing the context's own collection keeps it out of the foreign choices; each
                // remaining raw name is mapped to its display label, recorded in collectionKeys,
                // and the labels are sorted.
                collectionNames.remove(context.getCollectionName());
                collectionKeys.clear();
                collectionNames = (List) collectionNames.stream().map(c -> {
                    String s = Connection.describeCollection(context.getConnection(), context.getDatabaseName(), c).toString();
                    collectionKeys.put(s, c);
                    return s;
                }).sorted().collect(Collectors.toList());
                // The null at index 0 is the prompt entry that onCollectionSelected removes after
                // the first real pick.
                collectionNames.add(0, null);
                collectionCombo.setItems(collectionNames, null);
            });
        }, true);
        // Same list build as in the callback, for names that are already available when the load
        // call returns.
        if (collectionNames != null) {
            collectionNames = context.getConnection().getCollectionNames(context.getDatabaseName(), false, false);
            collectionNames.remove(context.getCollectionName());
            collectionKeys.clear();
            collectionNames = (List) collectionNames.stream().map(c -> {
                String s = Connection.describeCollection(context.getConnection(), context.getDatabaseName(), c).toString();
                collectionKeys.put(s, c);
                return s;
            }).sorted().collect(Collectors.toList());
            collectionNames.add(0, null);
            collectionCombo.setItems(collectionNames, null);
        }
        // Every combo change goes to onCollectionSelected, which starts a new scan.
        collectionCombo.addChangeListener((Consumer<String>) this::onCollectionSelected);
        collectionCombo.setLayoutData(GridDataBuilder.fill().align(4, SWT.CENTER).span(1, 1).grab(true, false).build());
        collectionCombo.setEnabled(true);
    }
    
    /**
     * Create the section that shows available local fields.
     * @param parent the parent composite
     */
    private void createLocalSection(Composite parent) {
        Label label = new Label(parent, SWT.NULL);
        label.setText("Select local field:");
        
        localFilterBox = new FilterTextBox(parent, "Click here to filter fields", SWT.SEARCH | SWT.ICON_SEARCH);
        localFilterBox.setToolTipText("Filter fields by name.");
        localFilterBox.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        localFilterBox.addFilterAction(new FilterAction() {
            @Override
            public void onFilterAction() {
                // Navigate the local document and set the "highlighted" flag to true for nodes matching the filter.
                // Set the flag to false for all non-matching nodes. Set the flag to true for all parents.
                localFilterActive = !localFilterBox.getTextControl().getText().isEmpty();
                String match = localFilterBox.getTextControl().getText();

                // This walk is the same as the foreign filter's but has no null check, so it
                // relies on the context's local document being set.
                Stack stack = new Stack();
                stack.addAll(context.getLocalDocument().getChildren());
                List brightNodes = new ArrayList<>();
                while (!stack.empty()) {
                    DocumentNode node = (DocumentNode)stack.pop();
                    node.setMarked(false);
                    if (node.countChildren() > 0) {
                        stack.addAll(node.getChildren());
                    }
                    // String.contains makes the match case-sensitive and partial; for example,
                    // "id" also matches "userId".
                    if (localFilterActive && node.getName().contains(match)) {
                        brightNodes.add(node);
                    }
                }
                if (localFilterActive) {
                    for (DocumentNode node : (List<DocumentNode>) brightNodes) {
                        node.setMarked(true);
                        DocumentNode parent = node.getParent();
                        while (parent != null) {
                            parent.setMarked(true);
                            parent = parent.getParent();
                        }
                    }
                }
                localTree.refresh();
            }
        });
        
        // Empty first-column cell so the tree lines up under the filter box.
        label = new Label(parent, SWT.NULL); // Spacer.
        
        createLocalTreeSection(parent);
    }


    private void createLocalTreeSection(Composite parent) {
        Composite nest = new Composite(parent, SWT.NULL);

        Tree tree = (Tree) WidgetFactory.LOCAL_TREE.create(nest);
        tree.setHeaderVisible(false);
        localTree = new TreeViewer(tree);
        TreeViewerColumn column = new TreeViewerColumn(localTree, SWT.LEFT);
        column.setLabelProvider(new LocalLabelProvider(this));
        column.getColumn().setWidth(100);
        TreeColumnLayout layout = new TreeColumnLayout();
        layout.setColumnData(column.getColumn(), new ColumnWeightData(1, 40));
        nest.setLayout(layout);

        // Unlike the foreign panel, the local tree also grabs vertical space, starting from a
        // height hint of 150.
        GridData gridData = GridDataBuilder.fill().grab(true, true).hint(-1, 150).align(4, 4).build();
        nest.setLayoutData(gridData);

        // The input is an array of the local document's top-level nodes.
        localTree.setContentProvider(new LocalContentProvider(this));
        // Without a local document the tree has no input and stays empty.
        if (context.getLocalDocument() != null) {
            localTree.setInput(context.getLocalDocument().getChildren().toArray(new DocumentNode[0]));
        }
        localTree.addFilter(new LocalTreeFilter(this));

        localTree.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                onLocalSelectionChanged();
            }
        });
        localTree.refresh();
    }


    /**
     * Event handler for collection selection from the UI.
     */
    private void onCollectionSelected(String selection) {
        // Ignores the null prompt entry, the loading placeholder, and any call made while
        // collectionNames is null.
        if (collectionNames == null || selection == null || selection.equals("Fetching collections")) return;

        // Disable the foreign filter box and clear the foreign field until the new collection is scanned.
        foreignFilterBox.setEnabled(false);
        foreignFilterBox.setText("");
        // Any foreign field from the previous collection is dropped, so the page stays incomplete
        // until a field of the new collection is picked.
        context.getMergeSpec().setForeignField(null);
        getWizard().getContainer().updateButtons();
        // After the first real pick, the null prompt at index 0 is removed and the combo is
        // reloaded with the pick selected, so the prompt cannot be chosen again.
        if (collectionNames.contains(null)) {
            collectionNames.remove(0);
            collectionCombo.setItems(collectionNames, selection);
        }

        // Show the foreign tree.
        stackLayout.topControl = foreignTreePanel;
        stackContainer.layout();

        // Start time, used below to keep the scanning bar up for at least one second.
        long start = System.currentTimeMillis();

        // The tree shows the nodes found so far.
        final ArrayList found = new ArrayList<>();
        // found is shared with the scan thread: that thread appends to it and the tree reads it on
        // refresh. The list object never changes, so setInput is needed only once.
        foreignTree.setInput(found);
        foreignTree.refresh();

        // No collection changes while scanning.
        collectionCombo.setEnabled(false);
        setScanningVisible(true);

        // Reset before the thread starts so an earlier stop request does not end this scan at
        // once.
        stopRequested = false;
        Runnable r = () -> {
            RootDocument document = new RootDocument();
            // Turns the display label back into the raw collection name for the reference.
            CollectionRef ref = CollectionRef.of(context.getDatabaseName(), (String) collectionKeys.get(selection));
            DocumentSource proxy = new DocumentSource(context.getConnection(), ref, true, false);
            document.setTitle(proxy.getDisplayString());
            proxy.prepare();
            DocumentCursor cursor = proxy.cursor();
            while (cursor.hasNext() && !stopRequested) {
                // Folds each document's fields into the cumulative schema. The loop ends when the
                // cursor runs out or stopRequested is set.
                SchemaScanner.mergeInto(document, cursor.next(), false);
                // Only update the tree window as needed, not for every single document.
                if (found.size() < document.getNodeCount()) {
                    // Only top-level sections not already in found are appended, so the shown list
                    // has no duplicates.
                    for (DocumentNode section : (List<DocumentNode>) document.getChildren()) {
                        if (!found.contains(section)) found.add(section);
                    }
                    WidgetUtils.runOnUiThread(() -> {
                        // The wizard may have closed during the scan; a disposed container means
                        // the widgets are gone, so nothing is touched.
                        if (WidgetUtils.isNullOrDisposed(stackContainer)) return;
                        foreignTree.refresh();
                    });
                }
            }
            cursor.close();

            // Spent less than a second in this thread? Take a little break then.
            long sofar = System.currentTimeMillis() - start;
            // For example, a scan that took 300 ms sleeps another 700 ms, so the bar is shown for
            // about one second instead of flashing.
            if (sofar < 1000) {
                try {Thread.sleep(1000 - sofar);}
                catch (InterruptedException ex) {}
            }

            // Final handoff on the UI thread, after a finished or a stopped scan. Only here does
            // the merge spec receive the foreign collection, and only here does foreignDocument
            // become available to the filter.
            WidgetUtils.runOnUiThread(() -> {
                if (WidgetUtils.isNullOrDisposed(stackContainer)) return;
                setScanningVisible(false);
                stopRequested = false;
                this.foreignDocument = document;

                context.getMergeSpec().setForeignCollection((String) collectionKeys.get(selection));

                // Scanning is complete, re-enable the filter box.
                foreignFilterBox.setEnabled(true);

                stackLayout.topControl = foreignTreePanel;
                stackContainer.layout();
                getWizard().getContainer().updateButtons();
                collectionCombo.setEnabled(true);
            });
        };
        scanThread = new NamedThread(r, "ReschemaTab::scan");
        scanThread.start();
    }
    
    
    /**
     * Like the foreign tree listener, an empty selection keeps the last local field, while the
     * buttons are re-evaluated either way.
     */
    private void onLocalSelectionChanged() {
        // Copy the selected node of the local tree to the local field.
        IStructuredSelection selection = localTree.getStructuredSelection();
        if (selection.iterator().hasNext()) {
            Object o = selection.iterator().next();
            if (o instanceof DocumentNode) {
                DocumentNode docNode = (DocumentNode)o;
                context.getMergeSpec().setLocalField(docNode.getDottedPath());
            }
        }
        getWizard().getContainer().updateButtons();
    }


    /**
     * Requires local and foreign fields plus a non-empty target name, together with the base
     * page's check. Picking another collection clears the foreign field, so a rescan makes the
     * page incomplete again.
     */
    @Override
    public boolean isPageComplete() {
        // A complete merge spec completes the page, whether or not it is the current page.
        return 
                context.getMergeSpec().getLocalField() != null &&
                context.getMergeSpec().getForeignField() != null &&
                !Strings.isNullOrEmpty(context.getMergeSpec().getTargetField()) &&
                super.isPageComplete();
    }


    /**
     * Leaving the page asks a running scan to stop. The scan thread still posts its final UI
     * update, which first checks for disposed widgets.
     */
    @Override
    public boolean nextPressed() {
        stopRequested = true;
        return super.nextPressed();
    }

    
}
