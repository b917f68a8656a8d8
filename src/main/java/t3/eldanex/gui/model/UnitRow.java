package t3.eldanex.gui.model;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

/**
 * A table row for one unit. The row number is kept apart from the unit's own number and may differ
 * from it.
 */
public class UnitRow implements ScriptRow{

    private int Xk;
    private ScriptUnit TT;
    private CTabItem Xl;

    public UnitRow(final int unitNumber, ScriptUnit unit) {
        this.Xk = unitNumber;
        this.TT = unit;
    }

    @Override
    public String getDisplayName(){
        return TT.getSourceDescriptor().describe();
    }

    @Override
    public StyledString getStyledText() {
        return TT.getSource().getStyledText();
    }

    /**
     * An invalid path is shown as the path that failed, not as the target description; a missing
     * target gives an empty cell.
     */
    @Override
    public String getTargetPathText(){
        if(TT.getTarget() == null){
            return "";
        }else if(!TT.getTarget().isPathValid()){
            return TT.getTarget().getInvalidPath();
        } else {
            return TT.getTarget().describe();
        }
    }

    @Override
    public String getTooltipText(){
        return TT.getSourceDescriptor().describe();
    }

    public int getUnitNumber() {
        return Xk;
    }

    public CTabItem getTabItem() {
        return Xl;
    }

    public void setUnitNumber(int unitNumber) {
        this.Xk = unitNumber;
    }

    public void setTabItem(CTabItem tabItem) {
        this.Xl = tabItem;
    }

    public ScriptUnit getUnit() {
        return TT;
    }
    
}
