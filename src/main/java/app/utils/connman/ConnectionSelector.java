/*
 * Shows connection nodes in a check-box table whose columns are sized by weight, and keeps each
 * row's check state in checkedStates as well as in the viewer. User clicks reach the map through
 * the check-state listener, while setChecked writes to both the map and the viewer. Subclasses can
 * swap the third column by overriding addServerColumn.
 */
package app.utils.connman;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * A table of connections with a check box each: name, type (with an icon when a password is
 * stored) and server.
 */
public class ConnectionSelector extends Composite {

    /**
     * The LinkedHashMap keeps nodes in the order they were first checked or unchecked; a node that
     * is absent from the map has no recorded state.
     */
    final Map<ConnectionNode, Boolean> checkedStates = new LinkedHashMap<>();
    protected final CheckboxTableViewer viewer;

    public ConnectionSelector(Composite parent) {
        super(parent, SWT.NONE);
        // Must be set before any addColumn call, because addColumn casts getLayout() to
        // TableColumnLayout.
        setLayout(new TableColumnLayout());
        viewer = CheckboxTableViewer.newCheckList(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        viewer.getTable().setHeaderVisible(true);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setCheckStateProvider(new MapCheckStateProvider(this));
        viewer.addCheckStateListener(event -> checkedStates.put((ConnectionNode) event.getElement(), event.getChecked()));
        addColumn("Name", 30, ColumnLabelProvider.createTextProvider(e -> ((ConnectionNode) e).getName()));
        addColumn("Type", 15, new ImageTextLabelProvider(this));
        // Runs inside the constructor, so an override sees subclass fields that are not yet
        // initialised.
        addServerColumn();
    }

    protected void addServerColumn() {
        addColumn("Server", 40, ColumnLabelProvider.createTextProvider(e -> ((ConnectionNode) e).describe(false)));
    }

    /**
     * Weights are relative: with 30, 15 and 40, the Name column gets 30/85 of the width.
     */
    protected void addColumn(String title, int weight, ColumnLabelProvider labels) {
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.setLabelProvider(labels);
        ((TableColumnLayout) getLayout()).setColumnData(column.getColumn(), new ColumnWeightData(weight));
    }

    public Table getTable() {
        return viewer.getTable();
    }

    public CheckboxTableViewer getViewer() {
        return viewer;
    }

    public Map<ConnectionNode, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Writes to the map as well as the viewer, so a change made in code is recorded the same way a
     * user's click is.
     */
    public void setChecked(ConnectionNode node, boolean checked) {
        checkedStates.put(node, checked);
        viewer.setChecked(node, checked);
    }
}
