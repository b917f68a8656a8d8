package t3.utils.gui;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

/**
 * A menu item in the program's menu style: items without an icon get a blank one, so that all
 * labels of a menu line up.
 */
public class ActionMenuItem extends MenuItem {

    private static final int ICON_SIZE = 16;

    public ActionMenuItem(Menu parent, int style) {
        super(parent, style);
    }

    /** Gives the item a blank icon when it has none. */
    public void applyDefaultStyle() {
        if (getImage() == null) {
            setImage(IconLoader.getImage(IconName.Blank));
        }
    }

    /** Shows the item's accelerator, if any, after its text. */
    public void refreshLabel() {
        String text = getText();
        // Text after a tab is the accelerator added last time. It is cut off so repeated calls
        // don't append it again.
        int tab = text.indexOf('\t');
        String label = tab < 0 ? text : text.substring(0, tab);
        // An accelerator of 0 means none, and any old accelerator text is removed.
        setText(getAccelerator() == 0 ? label : label + '\t' + LegacyActionTools.convertAccelerator(getAccelerator()));
    }

    @Override
    protected void checkSubclass() {
        // Subclassing is only used to add the methods above; the item behaves as a MenuItem.
    }
}
