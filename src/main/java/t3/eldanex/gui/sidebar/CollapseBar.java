package t3.eldanex.gui.sidebar;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Composite;

/** The sidebar's icon strip; it stays when the sidebar is collapsed. */
class CollapseBar extends Composite {

    /**
     * Supplies the sidebar's collapsed state on demand instead of storing a copy of it.
     */
    final BooleanSupplier collapsed;

    CollapseBar(Composite parent, BooleanSupplier collapsed, int style) {
        super(parent, style);
        this.collapsed = collapsed;
    }
}
