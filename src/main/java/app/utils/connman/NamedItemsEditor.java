package app.utils.connman;

import com.mongodb.Tag;
import com.mongodb.TagSet;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.swt.TextEditingSupport;
import t3.utils.widgets.GridDataBuilder;

/**
 * A table of name/value rows, edited in place: the tags of a read preference tag set.
 */
class NamedItemsEditor {

    final List<NamedItem> items = new ArrayList<>();
    final TableViewer viewer;

    NamedItemsEditor(Composite parent) {
        Composite holder = new Composite(parent, SWT.NONE);
        holder.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setHint(-1, 80).build());
        TableColumnLayout layout = new TableColumnLayout();
        holder.setLayout(layout);
        viewer = new TableViewer(holder, SWT.BORDER | SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        TableViewerColumn name = new TableViewerColumn(viewer, SWT.NONE);
        name.getColumn().setText("Tag");
        name.setLabelProvider(ColumnLabelProvider.createTextProvider(e -> ((NamedItem) e).name));
        name.setEditingSupport(new NameEditingSupport(this, viewer));
        layout.setColumnData(name.getColumn(), new ColumnWeightData(1));
        TableViewerColumn value = new TableViewerColumn(viewer, SWT.NONE);
        value.getColumn().setText("Value");
        value.setLabelProvider(ColumnLabelProvider.createTextProvider(e -> ((NamedItem) e).value));
        value.setEditingSupport(new TextEditingSupport(viewer) {
            @Override
            protected Object getValue(Object element) {
                return ((NamedItem) element).value;
            }

            @Override
            protected void setValue(Object element, Object text) {
                ((NamedItem) element).value = String.valueOf(text);
                getViewer().update(element, null);
            }
        });
        layout.setColumnData(value.getColumn(), new ColumnWeightData(1));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(items);
    }

    /**
     * Adds a row with a name not used yet, for the user to edit.
     */
    void addItem() {
        int n = items.size() + 1;
        while (hasName("tag" + n)) {
            n++;
        }
        items.add(new NamedItem("tag" + n, ""));
        viewer.refresh();
    }

    private boolean hasName(String name) {
        return items.stream().anyMatch(i -> i.name.equals(name));
    }

    /**
     * @return the rows as a tag set, and empties the table; null when it is empty
     */
    TagSet takeTagSet() {
        if (items.isEmpty()) {
            return null;
        }
        TagSet set = new TagSet(items.stream().map(i -> new Tag(i.name, i.value)).toList());
        items.clear();
        viewer.refresh();
        return set;
    }
}
