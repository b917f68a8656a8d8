/*
 * Fills a jobs table column with each row's styled description and its tooltip. Every element is
 * cast to ScriptRow and the work is handed to the row, while the foreground colour is left to the
 * default.
 */
package t3.eldanex.gui.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.model.ScriptRow;

/**
 * Provider class for TableViewerColumn Display the styled descriptive name
 * and the tooltip text of each row
 */
public class UnitLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {

    @Override
    public String getToolTipText(Object element) {
        return ((ScriptRow) element).getTooltipText();
    }

    @Override
    public Color getForeground(Object element) {
        return super.getForeground(element);
    }

    @Override
    public StyledString getStyledText(Object element) {
        // Elements that are not ScriptRow fail this cast, so the viewer's input must hold only
        // rows.
        final ScriptRow row = (ScriptRow) element;
        return row.getStyledText();
    }
}
