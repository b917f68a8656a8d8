/*
 * The collection tab of one connection: five text fields (filter, projection, sort, skip, limit)
 * feed a CollectionQuery, whose run reads one page of documents into the DocumentContainer that a
 * DocumentsPanel shows in tree, JSON or table mode. A vertical sash stacks the documents, the
 * explain tree and the query code widget, and a horizontal sash puts the AI helper beside them
 * once it is opened. runQuery(true) copies the fields into the query and starts at page one, while
 * runQuery(false) reruns the stored query on the current page. Paging, refresh and reloads after
 * edits and deletes therefore keep the query last run, not what is typed now.
 */
package app.eldanex.gui;

import t3.utils.querymodel.StandardQuery;
import t3.utils.query.editor.EditQueryDialog;
import static com.mongodb.client.model.Filters.eq;

import java.util.List;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.pmw.tinylog.Logger;

import com.mongodb.MongoException;

import app.utils.connman.Connection;
import t3.app.history.HistoryOptions;
import t3.eldanex.gui.aihelper.AiHelpComposite;
import t3.eldanex.gui.aihelper.AiHelpState;
import t3.eldanex.gui.aihelper.AiHelpUtils;
import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.querycode.QueryCodeWidget;
import t3.eldanex.gui.querycode.TabKind;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.Clipboard;
import t3.utils.codegen.shell.ShellGenerator;
import t3.utils.common.QueryParseException;
import t3.utils.query.target.CollectionTarget;
import t3.utils.docsview.DocsView;
import t3.utils.docsview.DocsViewMode;
import t3.utils.docsview.DocumentsPanel;
import t3.utils.docsview.ValueCellEditor;
import t3.utils.docsview.ValueFormatter;
import t3.utils.docsview.base.BaseFieldEditor;
import t3.utils.docsview.base.ValueEditorFactory;
import t3.utils.docsview.fieldeditors.CodeFieldEditor;
import t3.utils.docsview.fieldeditors.CodeWithScopeFieldEditor;
import t3.utils.docsview.fieldeditors.DbRefFieldEditor;
import t3.utils.docsview.fieldeditors.ObjectFieldEditor;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentContainer;
import t3.utils.document.DocumentNode;
import t3.utils.editor.actions.CopyWholeQueryAction;
import t3.utils.editor.actions.EditorAction;
import t3.utils.editor.actions.PasteWholeQueryAction;
import t3.utils.explain.StatisticsLoader;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.settings.LicenseStore;
import t3.utils.tabs.SettingsMap;
import t3.utils.widgets.tabs.ConnectionPanel;

/**
 * The collection tab: a find query (filter, projection, sort, skip, limit) run on the server, its
 * documents one page at a time in tree, JSON or table mode, values edited in place and written
 * back, and the visual explain of the query.
 */
public class CollectionView extends ConnectionPanel implements DocsView {

    /**
     * Each successful run clears this container and fills it with the new page, and the documents
     * panel is pointed at it again.
     */
    private final DocumentContainer container;
    private final String databaseName;
    private final String collectionName;
    /**
     * Only runQuery(true) copies the field texts into this query, so text typed but not run has no
     * effect on paging or refresh.
     */
    private final CollectionQuery query;

    private final Text filterText;
    private final Text projectionText;
    private final Text sortText;
    private final Text skipText;
    private final Text limitText;
    private final Button previousButton;
    private final Button nextButton;
    private final Label pageLabel;
    /**
     * Indexed by DocsViewMode ordinal; attach keeps only the current mode's toggle selected.
     */
    private final Button[] modeButtons = new Button[DocsViewMode.values().length];
    /**
     * Horizontal sash: the documents sash on the left, then the AI helper on the right once it is
     * built.
     */
    private final SashForm side;
    /**
     * Its children, in creation order, are the documents panel, the explain view and the query
     * code. Each setWeights array follows that order, so {3, 2, 0} shows explain and {3, 0, 2}
     * shows query code.
     */
    private final SashForm sash;
    private final DocumentsPanel documentsPanel;
    private final CollectionExplainView explainView;
    /**
     * The field texts as of the last runQuery(true), in queryFields order; empty until a run reads
     * the fields, so isUnchanged is false before that.
     */
    private String[] lastRun = {};
    private final QueryCodeWidget queryCode;
    private AiHelpComposite aiHelper;
    /** The AI helper's state while it is closed; it is built again from it. */
    private AiHelpState aiState;
    /**
     * The helper's popped-out state as of the last close callback; aiHelperClosed compares it with
     * the current state to tell a pop-out, a dock-back and a real close apart.
     */
    private boolean aiPoppedOut;
    /**
     * The editor most recently built by createCellEditor; writeValue takes its history options
     * when it is a BaseFieldEditor.
     */
    private CellEditor activeEditor;
    private final DatabaseInfoBar infoBar;

    /**
     * One formatter, static, shared by the dialog editors of every collection tab.
     */
    private static final ValueFormatter FORMATTER = new ValueFormatter();

    public CollectionView(Composite parent, int style, Connection connection, String databaseName, String collectionName) {
        super(parent, style, connection);
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        // The collection handle is resolved once; every find, update, delete and explain of this
        // tab goes through it.
        this.query = new CollectionQuery(connection.getDatabase(databaseName).getCollection(collectionName));
        // the page size set in the preferences (Initial page size of the result documents)
        query.setPageSize(LicenseStore.getInstance().getInitialPageSize());
        this.container = DocumentContainer.createForConnection(connection, databaseName, collectionName);
        setLayout(LayoutBuilder.create().numColumns(1).margins(4, 4).spacing(4, 4).build());
        // The info bar is built by its element's createView, with the parent and the connection
        // passed in a settings map.
        infoBar = new DatabaseInfoBarElement(java.util.Map.of(DatabaseInfoBar.DATABASE, databaseName))
                .createView(new SettingsMap(DatabaseInfoBar.PARENT, this, DatabaseInfoBar.CONNECTION, connection));
        infoBar.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());

        Composite queryBar = new Composite(this, SWT.NONE);
        // Twelve columns give three rows: the Query label plus its field spanning 11 fill row one.
        // The other four label and field pairs (8 cells) plus Run, Explain, AI Helper and Query
        // Code (4) fill row two, and Save Query starts row three.
        queryBar.setLayout(LayoutBuilder.create().numColumns(12).margins(0, 0).build());
        queryBar.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        filterText = addField(queryBar, "Query:", 11, true);
        projectionText = addField(queryBar, "Projection:", 1, true);
        sortText = addField(queryBar, "Sort:", 1, true);
        skipText = addField(queryBar, "Skip:", 1, false);
        limitText = addField(queryBar, "Limit:", 1, false);
        addButton(queryBar, "Run", () -> runQuery(true));
        addButton(queryBar, "Explain", this::explain);
        addButton(queryBar, "AI Helper", this::toggleAiHelper);
        addButton(queryBar, "Query Code", this::showQueryCode);
        addButton(queryBar, "Save Query", this::saveQuery);
        // Enter in any field runs the fields as a new query, starting from page one.
        for (Text field : new Text[] {filterText, projectionText, sortText, skipText, limitText}) {
            field.addListener(SWT.DefaultSelection, e -> runQuery(true));
            field.setMenu(createQueryMenu(field));
        }

        Composite pager = new Composite(this, SWT.NONE);
        // Previous, page label, next, filler and Delete take five cells, which leaves three in the
        // first row for the mode toggles.
        pager.setLayout(LayoutBuilder.create().numColumns(8).margins(0, 0).build());
        pager.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        // Paging reruns the stored query rather than the fields; previousPage does nothing on page
        // zero.
        previousButton = addButton(pager, "<", () -> {
            query.previousPage();
            runQuery(false);
        });
        pageLabel = new Label(pager, SWT.NONE);
        pageLabel.setLayoutData(GridDataBuilder.create().setHint(200, SWT.DEFAULT).build());
        // nextPage only advances when the last run found one document past the page, which is also
        // when this button is enabled.
        nextButton = addButton(pager, ">", () -> {
            query.nextPage();
            runQuery(false);
        });
        // An empty label that grabs the spare width pushes Delete and the mode toggles to the
        // right.
        new Label(pager, SWT.NONE).setLayoutData(GridDataBuilder.create().setGrab(true, false).build());
        addButton(pager, "Delete", this::deleteSelected);
        for (DocsViewMode mode : DocsViewMode.values()) {
            Button button = new Button(pager, SWT.TOGGLE);
            // Every mode other than TREE and JSON gets the label Table.
            button.setText(mode == DocsViewMode.TREE ? "Tree" : mode == DocsViewMode.JSON ? "JSON" : "Table");
            button.addListener(SWT.Selection, e -> attach(mode));
            modeButtons[mode.ordinal()] = button;
        }

        side = new SashForm(this, SWT.HORIZONTAL);
        side.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        sash = new SashForm(side, SWT.VERTICAL);
        documentsPanel = new DocumentsPanel(sash, SWT.NONE);
        // Edits made in the panel come back through writeValue, and the editor for each node comes
        // from createCellEditor.
        documentsPanel.setValueWriter(this::writeValue);
        documentsPanel.setEditorFactory(this::createCellEditor);
        explainView = new CollectionExplainView(sash, SWT.NONE);
        queryCode = new QueryCodeWidget(sash, SWT.NONE, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                showQueryCode();
            }
        }, TabKind.COLLECTION_TAB);
        queryCode.setLayout(LayoutBuilder.create().numColumns(1).margins(4, 0).build());
        queryCode.addIntelliShellItem();
        queryCode.setEditorLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        // At first the documents fill the vertical sash; explain and query code only get space
        // when they are asked for.
        sash.setMaximizedControl(documentsPanel);
        attach(DocsViewMode.TREE);
        // The first run has empty fields, so it reads page one of the whole collection.
        runQuery(true);
    }

    /**
     * Wide fields grab horizontal space; narrow ones (skip and limit) get a 60 pixel width hint.
     * The span sets how many grid cells the text takes.
     */
    private static Text addField(Composite parent, String label, int span, boolean wide) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(wide, false)
                .setHint(wide ? SWT.DEFAULT : 60, SWT.DEFAULT).setSpan(span, 1).build());
        return text;
    }

    /** A query field's menu: its editing commands, then the whole query (all the fields) copied or pasted as shell code. */
    private Menu createQueryMenu(Text field) {
        Menu menu = new Menu(field);
        addMenuItem(menu, "Cut", IconName.Cut, field::cut);
        addMenuItem(menu, "Copy", IconName.Copy, field::copy);
        addMenuItem(menu, "Paste", IconName.Paste, field::paste);
        addMenuItem(menu, "Select All", IconName.SelectAll, field::selectAll);
        new MenuItem(menu, SWT.SEPARATOR);
        // The two whole-query actions get this view's copy and paste methods as callbacks, and
        // their own description and icon label the menu items.
        for (EditorAction action : new EditorAction[] {new CopyWholeQueryAction(this::copyWholeQuery), new PasteWholeQueryAction(this::pasteWholeQuery)})
            addMenuItem(menu, action.getDescription(), action.getIcon(), action::execute);
        return menu;
    }

    private static void addMenuItem(Menu menu, String text, IconName icon, Runnable action) {
        ActionMenuItem item = new ActionMenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setImage(IconLoader.getImage(icon));
        item.applyDefaultStyle();
        item.addListener(SWT.Selection, e -> action.run());
    }

    private static Button addButton(Composite parent, String label, Runnable action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.addListener(SWT.Selection, e -> action.run());
        return button;
    }

    @Override
    public String getDatabaseName() {
        return databaseName;
    }

    @Override
    public String getCollectionName() {
        return collectionName;
    }

    public DocumentContainer getContainer() {
        return container;
    }

    public CollectionQuery getQuery() {
        return query;
    }

    public DocumentsPanel getDocumentsPanel() {
        return documentsPanel;
    }

    public DatabaseInfoBar getInfoBar() {
        return infoBar;
    }

    public CollectionExplainView getExplainView() {
        return explainView;
    }

    /** Sets the query fields (as if typed) without running the query. */
    public void setQueryText(String filter, String projection, String sort, int skip, int limit) {
        filterText.setText(filter);
        projectionText.setText(projection);
        sortText.setText(sort);
        skipText.setText(skip == 0 ? "" : String.valueOf(skip));
        limitText.setText(limit == 0 ? "" : String.valueOf(limit));
    }

    @Override
    public boolean canDuplicate() {
        return true;
    }

    /** Opens the collection again in a new tab with the same query fields, and runs that query there. */
    @Override
    public void duplicate() {
        AppWindow window = AppWindow.instance();
        window.openCollection(getConnection().getId(), databaseName, collectionName);
        // The fields are only passed on when the active panel after opening is a CollectionView
        // other than this one; otherwise the new tab keeps its default query.
        if (window.getMainTabs().getActivePanel() instanceof CollectionView copy && copy != this) {
            copy.insertQuery(queryFields());
        }
    }

    /** True while the query fields hold the query last run. */
    public boolean isUnchanged() {
        // Compares raw texts, so "05" and "5" in Skip count as a change even though they parse to
        // the same number.
        return java.util.Arrays.equals(lastRun, queryFields());
    }

    private String[] queryFields() {
        // The order (filter, projection, sort, skip, limit) is the one insertQuery and lastRun
        // use.
        return new String[] {filterText.getText(), projectionText.getText(), sortText.getText(), skipText.getText(), limitText.getText()};
    }

    /** Runs the query (from its first page when the fields are read anew) and shows the page. */
    public boolean runQuery(boolean fromFields) {
        try {
            if (fromFields) {
                // number throws NumberFormatException for text that is not a whole number, which
                // the catch below reports. setQuery clamps negative values to 0 and resets the
                // page to 0.
                query.setQuery(filterText.getText(), projectionText.getText(), sortText.getText(),
                        number(skipText, "Skip"), number(limitText, "Limit"));
                // Recorded before the query runs, so fields whose query fails to parse still count
                // as the last run for isUnchanged.
                lastRun = queryFields();
            }
            // One-element arrays carry the page and the checked exception out of the lambda, which
            // cannot throw QueryParseException. The exception is thrown again after the busy
            // cursor ends, so the catch below handles it.
            List<RootDocument>[] page = new List[1];
            QueryParseException[] failure = new QueryParseException[1];
            BusyIndicator.showWhile(getDisplay(), () -> {
                try {
                    page[0] = query.run();
                } catch (QueryParseException e) {
                    failure[0] = e;
                }
            });
            if (failure[0] != null)
                throw failure[0];
            // The container is only cleared after a successful run, so on any failure the previous
            // page stays on screen.
            container.clear();
            container.addAll(page[0]);
            documentsPanel.setContainer(container);
            if (LicenseStore.getInstance().isAutoExpandFirstDocument() && !page[0].isEmpty())
                documentsPanel.getTreeViewer().expandToLevel(page[0].get(0), 1);
            // Worked example: skip 10, page 2, page size 50 gives start 100 + 10 = 110; a full
            // page then reads "Documents 111 to 160".
            int start = query.getPageStart() + query.getSkip();
            pageLabel.setText(page[0].isEmpty() ? "No documents" : "Documents " + (start + 1) + " to " + (start + page[0].size()));
            previousButton.setEnabled(query.hasPreviousPage());
            // hasNextPage was set by run when it read one document more than the page holds.
            nextButton.setEnabled(query.hasNextPage());
            showDocuments();
            return true;
        } catch (QueryParseException e) {
            // A parse error is shown with its position in the typed text.
            MessageDialogs.showError(getShell(), "Invalid query", e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
        } catch (NumberFormatException | MongoException e) {
            Logger.warn(e, "Query on " + databaseName + "." + collectionName + " failed");
            MessageDialogs.showError(getShell(), "Query failed", e.getMessage());
        }
        return false;
    }

    /**
     * Empty text counts as 0, which for Limit means no limit in CollectionQuery. Surrounding
     * spaces are trimmed before parsing.
     */
    private static int number(Text text, String name) {
        String value = text.getText().trim();
        try {
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new NumberFormatException(name + " must be a whole number: " + value);
        }
    }

    /** Runs explain for the query in the fields and shows its plan below the documents. */
    public boolean explain() {
        try {
            // explained apart, so the pages shown keep their own query
            CollectionQuery explained = new CollectionQuery(query.getCollection());
            explained.setQuery(filterText.getText(), projectionText.getText(), sortText.getText(),
                    number(skipText, "Skip"), number(limitText, "Limit"));
            // Explain runs with execution statistics, so the server executes the plan. The
            // StatisticsLoader on the connection's client supplies the size estimates shown in the
            // stages.
            explainView.setStages(explained.explainStages(new StatisticsLoader(getConnection().getMongoClient())));
            sash.setMaximizedControl(null);
            // Documents get 3/5 of the height, explain 2/5, and query code none.
            sash.setWeights(new int[] {3, 2, 0});
            return true;
        } catch (QueryParseException e) {
            MessageDialogs.showError(getShell(), "Invalid query", e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
        } catch (NumberFormatException | MongoException e) {
            Logger.warn(e, "Explain on " + databaseName + "." + collectionName + " failed");
            MessageDialogs.showError(getShell(), "Explain failed", e.getMessage());
        }
        return false;
    }

    private boolean writeValue(RootDocument document, DocumentNode field, Object value) {
        // The options come from the last editor when it is a BaseFieldEditor (its checkbox);
        // otherwise the update defaults apply. Null means no recording.
        HistoryOptions history = activeEditor instanceof BaseFieldEditor ? ((BaseFieldEditor) activeEditor).getHistoryOptions() : HistoryOptions.forUpdates();
        try {
            // The before image is read from the server before the update, and only when recording,
            // which costs one extra find.
            Document before = history != null && history.isRecording() ? query.getCollection().find(eq("_id", document.getId())).first() : null;
            // updateValue returns false when no document has the _id; the node then keeps its old
            // value and a warning follows.
            if (query.updateValue(document, field, value)) {
                // the edit goes to Collection History when the editor's checkbox asked for it
                if (before != null)
                    history.record(getConnection().getClient(), databaseName, collectionName, List.of(before),
                            List.of(query.getCollection().find(eq("_id", document.getId())).first()));
                // an edited object gets new fields below it: the page is read again once the editor closed
                if (value instanceof Document)
                    getDisplay().asyncExec(() -> {
                        if (!isDisposed())
                            runQuery(false);
                    });
                return true;
            }
            MessageDialogs.showWarning(getShell(), "Value not saved", "The document no longer exists on the server.");
        } catch (MongoException e) {
            Logger.warn(e, "Update of " + field.getDottedPath() + " failed");
            MessageDialogs.showError(getShell(), "Value not saved", e.getMessage());
        }
        return false;
    }

    // Code, Code with scope, DBRef and embedded object values are edited in their dialogs, other plain values as text
    private CellEditor createCellEditor(DocumentNode node) {
        // Every editor is created on the documents panel's tree.
        Tree tree = documentsPanel.getTreeViewer().getTree();
        switch (node.getType()) {
            case CODE:
                activeEditor = new CodeFieldEditor(tree, FORMATTER);
                break;
            case CODE_WITH_SCOPE:
                activeEditor = new CodeWithScopeFieldEditor(tree, FORMATTER);
                break;
            case DBREF:
                activeEditor = new DbRefFieldEditor(tree, FORMATTER);
                break;
            case OBJECT:
                activeEditor = new ObjectFieldEditor(tree, FORMATTER);
                break;
            default:
                // Editable plain types get a text editor for their type; any other type gets null,
                // so the node is not editable and activeEditor is cleared.
                activeEditor = ValueEditorFactory.EDITABLE.contains(node.getType()) ? new ValueCellEditor(tree, node.getType()) : null;
        }
        return activeEditor;
    }

    /** The find query in the fields, as the query code shows it. */
    public CollectionTarget getQueryTarget() {
        // number can throw the unchecked NumberFormatException out of this method; copyWholeQuery
        // and showQueryCode catch it.
        return new CollectionTarget(getConnection(), databaseName, collectionName, filterText.getText(), projectionText.getText(),
                sortText.getText(), number(skipText, "Skip"), number(limitText, "Limit"));
    }

    /** Saves the query in the fields under My queries; the saved-query editor names and stores it. */
    public void saveQuery() {
        // Without the feature, requireFeature returns false and nothing is saved.
        if (!AppConfig.requireFeature(getShell(), Feature.SAVED_QUERIES_AND_HISTORY))
            return;
        try {
            // Stored as JSON: the filter, projection and sort as typed, with skip and limit as
            // numbers.
            StandardQuery saved = new StandardQuery(new Document("query", filterText.getText()).append("projection", projectionText.getText())
                    .append("sort", sortText.getText()).append("skip", number(skipText, "Skip")).append("limit", number(limitText, "Limit")).toJson());
            // The name defaults to the collection name, in the root folder with the root owner;
            // the dialog lets the user change it before storing.
            saved.setName(collectionName);
            saved.setTarget(databaseName, collectionName);
            saved.setFolderId(ItemRepository.ROOT_ID);
            saved.setOwnerId(ItemRepository.ROOT_ID);
            new EditQueryDialog(getShell(), saved).openDialog();
        } catch (NumberFormatException e) {
            MessageDialogs.showError(getShell(), "Save query", e.getMessage());
        }
    }

    /** Copies the query in the fields to the clipboard as a shell find. */
    public void copyWholeQuery() {
        try {
            Clipboard.copy(new ShellGenerator().generate(getQueryTarget()));
        } catch (NumberFormatException e) {
            MessageDialogs.showError(getShell(), "Copy whole query", e.getMessage());
        }
    }

    /** Puts the shell find (or filter) on the clipboard into the fields and runs it. */
    public void pasteWholeQuery() {
        String text = Clipboard.getText();
        // Blank clipboards are ignored; any other text is handled like an AI answer, split into a
        // find query or taken whole as the filter.
        if (text != null && !text.isBlank())
            insertAiQuery(text);
    }

    /** Shows the query in the fields as code below the documents. */
    public void showQueryCode() {
        try {
            queryCode.setTargetAndRefresh(getQueryTarget(), true);
            sash.setMaximizedControl(null);
            // Documents get 3/5, query code 2/5, and explain none.
            sash.setWeights(new int[] {3, 0, 2});
        } catch (NumberFormatException e) {
            MessageDialogs.showError(getShell(), "Query code", e.getMessage());
        }
    }

    /** Shows or hides the AI helper beside the documents; its answers become the query. */
    public void toggleAiHelper() {
        if (aiHelper == null) {
            // The first open builds a new helper; after a close it is rebuilt from the saved
            // state, with the same callbacks passed by key in a settings map.
            aiHelper = aiState == null ? AiHelpComposite.getOrCreate(side, this::insertAiQuery, this::aiHelperClosed, this)
                    : (AiHelpComposite) aiState.createView(new SettingsMap("parent", side, "callback",
                            (Consumer<Object>) this::insertAiQuery, "onClose", (Runnable) this::aiHelperClosed, "caller", this));
            aiHelper.setSource(getConnection(), databaseName, collectionName);
            // Documents and helper share the width 4 to 3.
            side.setWeights(new int[] {4, 3});
        } else if (!aiPoppedOut) {
            // With a docked helper, the button switches between the documents filling the side
            // (helper hidden) and both shown; a popped-out helper is left alone.
            side.setMaximizedControl(side.getMaximizedControl() == null ? sash : null);
        }
        side.layout(true, true);
    }

    public AiHelpComposite getAiHelper() {
        return aiHelper;
    }

    /** Closing keeps the docked helper's state and drops it; popping it out or in moves the documents' space. */
    private void aiHelperClosed() {
        // Docked both now and before means a real close: the state is kept in aiState and the
        // helper disposed, so the next toggle rebuilds it.
        if (!aiHelper.isPoppedOut() && !aiPoppedOut) {
            aiState = aiHelper.saveState();
            aiHelper.dispose();
            aiHelper = null;
            side.layout(true, true);
            return;
        }
        // The helper reaches this point either freshly popped out, so the documents take the whole
        // side, or docked back after being out, so both are shown again.
        if (aiHelper.isPoppedOut() || !aiPoppedOut) {
            side.setMaximizedControl(sash);
        } else {
            side.setMaximizedControl(null);
        }
        // Remembered for the next callback's comparison.
        aiPoppedOut = aiHelper.isPoppedOut();
        side.layout(true, true);
    }

    /** Puts the answer's find query (or filter) into the fields and runs it. */
    private void insertAiQuery(Object answer) {
        String code = String.valueOf(answer).strip();
        String[] parts = AiHelpUtils.splitFindQuery(code);
        // When splitFindQuery cannot split the text, the whole text becomes the filter and the
        // other four fields are cleared.
        insertQuery(parts == null ? new String[] {code, "", "", "", ""} : parts);
    }

    /** Puts filter, projection, sort, skip and limit into the fields and runs the query. */
    private void insertQuery(String[] parts) {
        // Expects at least five parts, in queryFields order.
        filterText.setText(parts[0]);
        projectionText.setText(parts[1]);
        sortText.setText(parts[2]);
        skipText.setText(parts[3]);
        limitText.setText(parts[4]);
        // Running from the fields starts the new query at page one.
        runQuery(true);
    }

    // ---------- DocsView

    @Override
    public void attach(DocsViewMode mode) {
        documentsPanel.setMode(mode);
        for (DocsViewMode each : DocsViewMode.values())
            modeButtons[each.ordinal()].setSelection(each == mode);
        // Showing the documents also maximizes the panel, which hides explain and query code.
        showDocuments();
    }

    @Override
    public void refresh() {
        // Refresh rereads the current page of the stored query.
        runQuery(false);
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        documentsPanel.setEnabled(enabled);
    }

    @Override
    public DocsViewMode getViewMode() {
        return documentsPanel.getMode();
    }

    @Override
    public void showJsonView() {
        attach(DocsViewMode.JSON);
    }

    @Override
    public void showTableView() {
        attach(DocsViewMode.TABLE);
    }

    @Override
    public void showDocuments() {
        documentsPanel.setEnabled(true);
        // Maximizing the documents panel hides the explain view and the query code in the same
        // sash.
        sash.setMaximizedControl(documentsPanel);
    }

    /** The collection tab's filter is its query field, always shown: showing it gives it the focus. */
    @Override
    public void showFilter(boolean show) {
        // show false does nothing, because the field is never hidden.
        if (show)
            filterText.setFocus();
    }

    // the document of the selected node is deleted after the user confirms
    private void deleteSelected() {
        DocumentNode node = documentsPanel.getSelectedNode();
        // The selection may be a root document or a field inside one; a field leads to the
        // document that holds it.
        RootDocument document = node == null ? null : node instanceof RootDocument ? (RootDocument) node : node.getDocument();
        if (document == null) {
            MessageDialogs.showWarning(getShell(), "Delete document", "Select a document first.");
            return;
        }
        if (MessageDialogs.confirmOkCancel(getShell(), "Delete document", "Delete the document with _id " + document.getId() + "?"))
            deleteDocument(document.getId());
    }

    /** Deletes the document of the _id; it goes to Collection History when deletes are recorded there. */
    public boolean deleteDocument(Object id) {
        // Deletes have their own history options, separate from the ones the cell editors give.
        HistoryOptions history = HistoryOptions.forDeletes();
        try {
            // The document is read before it is deleted, and only when recording, so history gets
            // its last content.
            Document before = history.isRecording() ? query.getCollection().find(eq("_id", id)).first() : null;
            // Nothing deleted (the document was already gone) returns false with no message and no
            // reload.
            if (query.getCollection().deleteOne(eq("_id", id)).getDeletedCount() == 0)
                return false;
            if (before != null)
                history.record(getConnection().getClient(), databaseName, collectionName, List.of(before), null);
            // The current page is read again. If it held only the deleted document, it now shows
            // "No documents" while keeping its page number.
            runQuery(false);
            return true;
        } catch (MongoException e) {
            Logger.warn(e, "Delete from " + databaseName + "." + collectionName + " failed");
            MessageDialogs.showError(getShell(), "Document not deleted", e.getMessage());
        }
        return false;
    }
}
