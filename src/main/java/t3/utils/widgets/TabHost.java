package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Tab folder for the pages of a dialog or wizard page. The first tab added is selected.
 */
public class TabHost extends CTabFolder {

    public TabHost(Composite parent, boolean border) {
        // Tabs are always on top and flat; only the border is optional.
        super(parent, SWT.TOP | SWT.FLAT | (border ? SWT.BORDER : SWT.NONE));
    }

    /** Adds a tab showing the page, which must be a child of this tab host. */
    public CTabItem addTab(String title, Control page) {
        CTabItem item = new CTabItem(this, SWT.NONE);
        item.setText(title);
        item.setControl(page);
        // Only a tab added while nothing is selected is selected here; later tabs leave the
        // selection alone.
        if (getSelection() == null) {
            setSelection(item);
        }
        return item;
    }
}
