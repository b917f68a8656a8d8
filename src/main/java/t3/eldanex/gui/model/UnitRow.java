/*
 * Adapts a ScriptUnit into a jobs table row with its own unit number and a tab item, which stays
 * null until setTabItem is called. Display name and tooltip are both the source descriptor text,
 * while the styled text comes from the source itself.
 */
package t3.eldanex.gui.model;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

public class UnitRow implements ScriptRow{

    private int unitNumber;
    private ScriptUnit unit;
    private CTabItem tabItem;

    public UnitRow(final int unitNumber, ScriptUnit unit) {
        this.unitNumber = unitNumber;
        this.unit = unit;
    }

    @Override
    public String getDisplayName(){
        return unit.getSourceDescriptor().describe();
    }

    @Override
    public StyledString getStyledText() {
        return unit.getSource().getStyledText();
    }

    /**
     * A null target shows nothing, an invalid one shows the rejected path (empty if none was
     * recorded), and a valid one shows the container description.
     */
    @Override
    public String getTargetPathText(){
        if(unit.getTarget() == null){
            return "";
        }else if(!unit.getTarget().isPathValid()){
            return unit.getTarget().getInvalidPath();
        } else {
            return unit.getTarget().describe();
        }
    }

    @Override
    public String getTooltipText(){
        return unit.getSourceDescriptor().describe();
    }

    public int getUnitNumber() {
        return unitNumber;
    }

    public CTabItem getTabItem() {
        return tabItem;
    }

    /**
     * Only the row's number changes; the wrapped ScriptUnit keeps its own unit number.
     */
    public void setUnitNumber(int unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setTabItem(CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    public ScriptUnit getUnit() {
        return unit;
    }
    
}
