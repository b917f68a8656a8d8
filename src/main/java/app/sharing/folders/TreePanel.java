/*
 * Base panel that pairs a single-selection tree viewer with a SharedFolderListModel it creates,
 * uses as the content provider and disposes along with itself. Labels and icons come from each
 * TreeElement. Each time the context menu is requested, it is emptied and refilled by the
 * subclass's populateContextMenu, and it stays hidden when nothing was added. showDisabledState
 * adds a notice label and rebuilds the model.
 */
package app.sharing.folders;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;

import app.eldanex.gui.AppWindow;
import t3.utils.gui.icons.IconLoader;

/**
 * A tree over the My-resources model; its context menu is filled per element by
 * populateContextMenu. When team sharing is off, a notice takes the tree's place.
 */
public abstract class TreePanel extends Composite {

    protected final AppWindow appWindow;
    protected final TreeViewer viewer;
    protected final Tree tree;
    protected final SharedFolderListModel resourceModel;
    private Label disabledLabel;

    protected TreePanel(AppWindow appWindow, Composite parent, int style) {
        super(parent, style);
        this.appWindow = appWindow;
        setLayout(new GridLayout());
        viewer = new TreeViewer(this, SWT.SINGLE | SWT.V_SCROLL);
        tree = viewer.getTree();
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        resourceModel = new SharedFolderListModel();
        viewer.setContentProvider(resourceModel);
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return ((TreeElement) element).getName();
            }

            @Override
            public Image getImage(Object element) {
                return IconLoader.getImage(((TreeElement) element).getIcon());
            }
        });
        // Set before setInput so the first two levels are open on first display, matching what
        // rebuild does afterwards with expandToLevel(2).
        viewer.setAutoExpandLevel(2);
        // setInput makes the model's inputChanged store this viewer, and from then on rebuild
        // refreshes it.
        viewer.setInput(resourceModel);
        Menu menu = new Menu(tree);
        tree.setMenu(menu);
        tree.addListener(SWT.MenuDetect, e -> {
            // Items from the previous opening are disposed first, so entries do not pile up across
            // openings.
            for (MenuItem item : menu.getItems())
                item.dispose();
            Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
            if (selected instanceof TreeElement)
                populateContextMenu(menu, (TreeElement) selected);
            // Cancels the menu when the subclass added nothing, which includes an empty selection
            // or one that is not a TreeElement.
            e.doit = menu.getItemCount() > 0;
        });
        // Removes the model's service listeners together with the panel, so the model no longer
        // stays registered once the panel is gone.
        addDisposeListener(e -> resourceModel.dispose());
    }

    public abstract void populateContextMenu(Menu menu, TreeElement selectedElement);

    protected MenuItem addMenuItem(Menu menu, String text, Listener listener) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, listener);
        return item;
    }

    /** Shows that team sharing is off instead of the shared part of the tree. */
    public void showDisabledState() {
        // The label is created once and reused on later calls, unless it has been disposed.
        if (disabledLabel == null || disabledLabel.isDisposed()) {
            disabledLabel = new Label(this, SWT.WRAP);
            disabledLabel.setText("Team Sharing is turned off.");
            disabledLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }
        // rebuild reads the feature flag again, so the shared folders and invitations are left out
        // while it is off; layout(true, true) then places the label.
        resourceModel.rebuild();
        layout(true, true);
    }
}
