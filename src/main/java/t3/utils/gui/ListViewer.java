/*
 * Wraps a JFace TableViewer fed by a supplier of items: refresh copies the current collection into
 * the viewer's input, a lower-cased filter text kept in a field drives a ViewerFilter, and an
 * optional comparator orders by class simple name, by case-insensitive text, or both. The
 * constructor settles the optional parts once: a filter field, check boxes and a leading kind
 * column. Opening a row hands its first selected element to the consumer.
 */
package t3.utils.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * A list of items shown by their text. Options: sorted by text, a filter field above the list,
 * check boxes to pick items, and grouping by kind (the item's type, shown in a first column and
 * sorted on first). Opening an item (double click or Enter) passes it to the consumer.
 */
public class ListViewer extends Composite {

    private TableViewer viewer;
    private final Supplier<Collection<?>> items;
    /**
     * Kept lower-cased; empty means every item is shown.
     */
    private String filterText = "";

    @SuppressWarnings({"rawtypes", "unchecked"})
    ListViewer(Composite parent, Consumer onOpen, Supplier items, boolean sortable, boolean filterable,
            boolean selectable, boolean grouped) {
        super(parent, SWT.NONE);
        this.items = items;
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        if (filterable) {
            Text filter = new Text(this, SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH);
            filter.setMessage("Filter");
            filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            filter.addModifyListener(e -> {
                // Lower-casing here and in the filter makes matching case-insensitive, so typing
                // "Ab" keeps an item whose text is "xaBy".
                filterText = filter.getText().toLowerCase();
                // Refreshing the viewer applies the filter and comparator again to the current
                // input without asking the supplier.
                viewer.refresh();
            });
        }
        viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | (selectable ? SWT.CHECK : 0));
        viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        if (grouped) {
            // The kind column comes first and shows the element's class simple name, for example
            // String for a String item.
            column(element -> element.getClass().getSimpleName(), 120);
        }
        column(String::valueOf, 300);
        viewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer v, Object parentElement, Object element) {
                // Matches on String.valueOf of the element, which is the same text the main column
                // shows.
                return filterText.isEmpty() || String.valueOf(element).toLowerCase().contains(filterText);
            }
        });
        if (sortable || grouped) {
            viewer.setComparator(new ViewerComparator() {
                @Override
                public int compare(Viewer v, Object a, Object b) {
                    // With grouping, elements are ordered by class simple name first; within a
                    // group, or without grouping, they are ordered by text only when sortable.
                    // Grouped but not sortable, two Strings compare as equal.
                    int byGroup = grouped ? a.getClass().getSimpleName().compareTo(b.getClass().getSimpleName()) : 0;
                    return byGroup != 0 || !sortable ? byGroup : String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
                }
            });
        }
        viewer.addOpenListener(e -> {
            // Only the first element of the selection is passed on; nothing happens with an empty
            // selection or without a consumer.
            Object element = ((IStructuredSelection) e.getSelection()).getFirstElement();
            if (element != null && onOpen != null) {
                onOpen.accept(element);
            }
        });
        refresh();
    }

    private void column(Function<Object, String> text, int width) {
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return text.apply(element);
            }
        });
    }

    /** Reads the items again. */
    public void refresh() {
        Collection<?> current = items.get();
        // The input is a fresh copy, so later changes to the supplied collection show only after
        // the next refresh; a null collection shows an empty list.
        viewer.setInput(current == null ? new ArrayList<>() : new ArrayList<>(current));
    }

    /** The items whose box is ticked (only with check boxes). */
    public List<Object> getCheckedItems() {
        List<Object> result = new ArrayList<>();
        // Only rows in the table are walked, so items hidden by the current filter have no row and
        // are not returned.
        for (TableItem item : viewer.getTable().getItems()) {
            if (item.getChecked()) {
                result.add(item.getData());
            }
        }
        return result;
    }
}
