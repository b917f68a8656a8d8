/*
 * A composite that stacks three views of the same document list (a tree, a read-only text pane and
 * a table) and uses a StackLayout to show one at a time. setContainer stores the container's
 * documents and calls refresh, which feeds the list to all three views at once, so setMode can
 * switch views without reloading. In-place edits in the tree's Value column go through
 * ValueEditingSupport. The editor factory supplies the cell editor, and an accepted, changed value
 * goes to writeValue, which hands it to the value writer and refreshes only when that returns
 * true. The key order of tree children and table columns follows KeyOrder.getGlobal(), read again
 * on each call.
 */
package t3.utils.docsview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

import app.utils.uuid.BsonConverter;
import app.utils.uuid.DocumentTextWriter;
import t3.utils.settings.LicenseStore;
import t3.utils.document.ArrayField;
import t3.utils.document.ContainerField;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentContainer;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;

/**
 * Shows a list of documents in one of three modes: a tree of fields (key, value, type), the
 * documents as shell JSON text, or a table with a column per top-level field. Values of the tree
 * are edited in place; the cell editor for a node comes from the editor factory and an accepted
 * value goes to the value writer, which stores it (on the server) before it is shown.
 */
public class DocumentsPanel extends Composite {

    /** Stores an edited value; false when it could not be stored. */
    public interface ValueWriter {
        /**
         * Returns whether the value was stored; on false, writeValue skips the refresh, so the
         * view keeps showing the old value.
         */
        boolean write(RootDocument document, DocumentNode field, Object value);
    }

    /**
     * Shared by the tree labels, the text pane and the table cells, so all three views render
     * values the same way.
     */
    private static final DocumentTextWriter WRITER = new DocumentTextWriter();

    private final StackLayout stack = new StackLayout();
    private final TreeViewer treeViewer;
    private final StyledText jsonView;
    private final TableViewer tableViewer;
    /**
     * Holds an empty container until setContainer is called.
     */
    private DocumentContainer container = DocumentContainer.createEmpty();
    private List<RootDocument> documents = new ArrayList<>();
    private DocsViewMode mode = DocsViewMode.TREE;
    private ValueWriter valueWriter;
    private Function<DocumentNode, CellEditor> editorFactory;

    public DocumentsPanel(Composite parent, int style) {
        super(parent, style);
        setLayout(stack);

        treeViewer = new TreeViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        treeViewer.getTree().setHeaderVisible(true);
        treeViewer.getTree().setLinesVisible(true);
        treeViewer.setContentProvider(new DocumentTreeContentProvider() {
            @Override
            public Object[] getChildren(Object parent) {
                // the fields of a document or object in the default key order of the preferences
                Object[] children = super.getChildren(parent);
                // Array elements keep their stored order, and only the fields of documents and
                // objects are sorted. The setting is read on every call, so a change shows the
                // next time children are fetched.
                if (!(parent instanceof ArrayField) && KeyOrder.getGlobal() == KeyOrder.Alphabetical)
                    Arrays.sort(children, Comparator.comparing(child -> ((DocumentNode) child).getName()));
                return children;
            }
        });
        addTreeColumn("Key", 220, DocumentsPanel::keyText);
        TreeViewerColumn value = addTreeColumn("Value", 360, DocumentsPanel::valueText);
        addTreeColumn("Type", 120, node -> node.getType().getDescription());
        // Only the Value column has editing support; Key and Type are display-only.
        value.setEditingSupport(new ValueEditingSupport());
        // Editing starts on a double-click of a selected cell, on F2, or when started from code; a
        // single click only selects.
        TreeViewerEditor.create(treeViewer, new ColumnViewerEditorActivationStrategy(treeViewer) {
            @Override
            protected boolean isEditorActivationEvent(org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent event) {
                return event.eventType == org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
                        || event.eventType == org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent.PROGRAMMATIC
                        || (event.eventType == org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.F2);
            }
        }, ColumnViewerEditor.DEFAULT);

        // Read-only; refresh replaces its whole text.
        jsonView = new StyledText(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
        jsonView.setFont(JFaceResources.getTextFont());

        tableViewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        tableViewer.getTable().setHeaderVisible(true);
        tableViewer.getTable().setLinesVisible(true);
        // Table rows are the RootDocument objects themselves; each column's label provider looks
        // up its own field by name.
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        // The tree is shown first, which matches the initial mode TREE.
        stack.topControl = treeViewer.getControl();
    }

    /**
     * Builds a display column whose text comes from the given function; elements that are not
     * nodes show empty text.
     */
    private TreeViewerColumn addTreeColumn(String title, int width, Function<DocumentNode, String> text) {
        TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.LEFT);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof DocumentNode ? text.apply((DocumentNode) element) : "";
            }
        });
        return column;
    }

    public void setValueWriter(ValueWriter valueWriter) {
        this.valueWriter = valueWriter;
    }

    /** Gives the cell editor for a node's value, or null when the node is not edited in place. */
    public void setEditorFactory(Function<DocumentNode, CellEditor> editorFactory) {
        this.editorFactory = editorFactory;
    }

    /** Shows the documents of the container (and keeps showing it on refresh). */
    public void setContainer(DocumentContainer container) {
        this.container = container;
        // The list the container returns is stored as is and is read again by every refresh.
        this.documents = (List<RootDocument>) container.getDocuments();
        refresh();
    }

    public DocumentContainer getContainer() {
        return container;
    }

    public List<RootDocument> getDocuments() {
        return documents;
    }

    /** Shows the documents again in the current mode. */
    public void refresh() {
        // All three views are rebuilt on each refresh whatever the current mode, so setMode only
        // swaps the visible control.
        treeViewer.setInput(documents);
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < documents.size(); i++)
            json.append("/* ").append(i + 1).append(" */\n").append(WRITER.write(documents.get(i))).append("\n\n");
        jsonView.setText(json.toString());
        rebuildTableColumns();
        tableViewer.setInput(documents);
    }

    private void rebuildTableColumns() {
        // Columns are disposed and rebuilt each time because the set of top-level field names
        // changes with the documents.
        for (TableColumn column : tableViewer.getTable().getColumns())
            column.dispose();
        // Both sets drop duplicate names. The TreeSet sorts them; the LinkedHashSet keeps
        // first-seen order across documents, so documents with fields {b, a} and {c, b} give
        // columns b, a, c.
        Set<String> names = KeyOrder.getGlobal() == KeyOrder.Alphabetical ? new TreeSet<>() : new LinkedHashSet<>();
        for (RootDocument document : documents)
            for (Object child : document.getChildren())
                names.add(((DocumentNode) child).getName());
        // no more columns than the preferences' "Max number of columns displayed at once"
        int max = LicenseStore.getInstance().getMaxTableColumns();
        // Stops once the column count reaches the limit: with a limit of 2 and names a, b, c, only
        // a and b get columns, and a limit of zero or less gives no columns.
        for (String name : names) {
            if (tableViewer.getTable().getColumnCount() >= max)
                break;
            TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.LEFT);
            column.getColumn().setText(name);
            column.getColumn().setWidth(160);
            column.setLabelProvider(new ColumnLabelProvider() {
                @Override
                public String getText(Object element) {
                    // Each column captures its own name; a document without that field shows an
                    // empty cell.
                    DocumentNode node = ((RootDocument) element).getChild(name);
                    return node == null ? "" : valueText(node);
                }
            });
        }
    }

    public DocsViewMode getMode() {
        return mode;
    }

    public void setMode(DocsViewMode mode) {
        this.mode = mode;
        // Any mode other than JSON or TABLE shows the tree; layout() is needed for the StackLayout
        // to show the new top control.
        stack.topControl = mode == DocsViewMode.JSON ? jsonView : mode == DocsViewMode.TABLE ? tableViewer.getControl() : treeViewer.getControl();
        layout();
    }

    /** The node selected in the tree, or the document selected in the table; null if none. */
    public DocumentNode getSelectedNode() {
        // In table mode the first selected row is a RootDocument; in every other mode the tree
        // selection is read, including JSON mode.
        IStructuredSelection selection = (IStructuredSelection) (mode == DocsViewMode.TABLE ? tableViewer : treeViewer).getSelection();
        return (DocumentNode) selection.getFirstElement();
    }

    public TreeViewer getTreeViewer() {
        return treeViewer;
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    public StyledText getJsonView() {
        return jsonView;
    }

    /** Stores the value through the value writer and shows it; false when it was not stored. */
    public boolean writeValue(DocumentNode node, Object value) {
        // The node's own document reference is used when present; otherwise the parent chain is
        // walked up to the top node.
        RootDocument document = node.getDocument() != null ? node.getDocument() : topDocument(node);
        // Without a writer or a root document, nothing is stored and the method returns false;
        // refresh runs only after the writer reports success.
        if (valueWriter == null || document == null || !valueWriter.write(document, node, value))
            return false;
        refresh();
        return true;
    }

    /**
     * Follows getParent to the topmost node and returns null when that node is not a RootDocument.
     */
    private static RootDocument topDocument(DocumentNode node) {
        DocumentNode top = node;
        while (top.getParent() != null)
            top = top.getParent();
        return top instanceof RootDocument ? (RootDocument) top : null;
    }

    static String keyText(DocumentNode node) {
        // A root document is labelled with its formatted id, or "(document)" when the id is null;
        // other nodes show their field name.
        if (node instanceof RootDocument) {
            Object id = ((RootDocument) node).getId();
            return id == null ? "(document)" : WRITER.format(id);
        }
        return node.getName();
    }

    /** The value as the shell writes it; objects and arrays show their size. */
    public static String valueText(DocumentNode node) {
        // Containers show a count instead of their content: an array of 3 shows "[ 3 elements ]",
        // an object with 2 fields "{ 2 fields }"; anything else is formatted by the shared writer.
        if (node instanceof ArrayField)
            return "[ " + node.countChildren() + " elements ]";
        if (node instanceof ContainerField)
            return "{ " + node.countChildren() + " fields }";
        return WRITER.format(node.getValue());
    }

    private final class ValueEditingSupport extends EditingSupport {
        ValueEditingSupport() {
            super(treeViewer);
        }

        @Override
        protected CellEditor getCellEditor(Object element) {
            // No factory, or a null from it, means the cell gets no editor.
            return editorFactory == null ? null : editorFactory.apply((DocumentNode) element);
        }

        @Override
        protected boolean canEdit(Object element) {
            // Root documents and the top-level _id path are never editable, and editing needs both
            // a value writer and an editor factory.
            return valueWriter != null && editorFactory != null && !(element instanceof RootDocument)
                    && !"_id".equals(((DocumentNode) element).getDottedPath());
        }

        @Override
        protected Object getValue(Object element) {
            // an embedded object is edited as a whole document
            if (element instanceof FieldNode)
                return BsonConverter.toDocument((FieldNode) element);
            return ((DocumentNode) element).getValue();
        }

        @Override
        protected void setValue(Object element, Object value) {
            // A null result, such as from text the cell editor could not read, or a value equal to
            // the current one, causes no write.
            if (value != null && !value.equals(((DocumentNode) element).getValue()))
                writeValue((DocumentNode) element, value);
        }
    }
}
