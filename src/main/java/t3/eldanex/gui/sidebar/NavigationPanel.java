package t3.eldanex.gui.sidebar;

import org.eclipse.swt.widgets.Composite;

/** The part of the icon strip holding the connections button. */
class NavigationPanel extends Composite {

    /**
     * The sidebar this panel belongs to, kept apart from its SWT parent.
     */
    final ResourcesSidebar owner;

    NavigationPanel(ResourcesSidebar owner, Composite parent, int style) {
        super(parent, style);
        this.owner = owner;
    }
}
