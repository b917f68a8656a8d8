package t3.eldanex.gui.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.model.ScriptRow;

/**
 * Provider class for TableViewerColumn Display the target path text
 * of each row
 */
public class TargetPathLabelProvider extends ColumnLabelProvider {

    /**
     * The row decides what to show, for example an invalid path instead of the target description.
     */
    @Override
    public String getText(final Object element) {
        ScriptRow row = (ScriptRow) element;
        return row.getTargetPathText();
    }

    @Override
    public Color getForeground(Object element) {
        return super.getForeground(element);
    }
}
