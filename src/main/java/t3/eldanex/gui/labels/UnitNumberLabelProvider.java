/*
 * Shows the unit number in a table column, but only for UnitRow elements; other ScriptRow kinds
 * get null text.
 */
package t3.eldanex.gui.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.model.ScriptRow;
import t3.eldanex.gui.model.UnitRow;

/**
 * Provider class for TableViewerColumn Display the unit number for each unit row
 */
public class UnitNumberLabelProvider extends ColumnLabelProvider {


    @Override
    public String getText(Object element) {
        final ScriptRow row = (ScriptRow) element;
        // The number comes from the row itself, not from its ScriptUnit, so a row renumbered with
        // setUnitNumber shows the new value.
        return row instanceof UnitRow ? Integer.toString(((UnitRow)row).getUnitNumber()) : null ;
    }

    @Override
    public Color getForeground(Object element) {
        return super.getForeground(element);
    }
}
