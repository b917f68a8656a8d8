/*
 * On selection, runs the onBeforeAction hook and then opens the current query in the aggregation
 * editor. It does so only while MongoDB Shell is selected and the target is an AggregationTarget,
 * which also guards the unchecked cast in openInAggregationEditor.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.query.target.AggregationTarget;

class AggregationEditorListener extends SelectionAdapter {
    final QueryCodeWidget editor;

    AggregationEditorListener(QueryCodeWidget editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.onBeforeAction();
        if (editor.isMongoShellSelected() && editor.currentTarget instanceof AggregationTarget) {
            editor.openInAggregationEditor();
        }
    }
}
