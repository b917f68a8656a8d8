/*
 * Builds the sidebar pane that lists background operations. The ResourcePane constructor calls
 * createToolbar and createControls, so the toolbar gets clear, pop-out and hide buttons and the
 * body gets an OperationsEditor. The pop-out and hide buttons find the enclosing ResourcesSidebar
 * and delegate to it. The selection accessor reads the editor's table. The pending flag is only
 * stored here, for callers to set and read.
 */
package t3.eldanex.gui.sidebar;

import java.util.Collection;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.operations.OperationsModel;
import t3.utils.operations.view.OperationsEditor;
import t3.utils.widgets.GridDataBuilder;

/** The operations run in the background, with "clear list" for the finished ones. */
public class OperationsPane extends ResourcePane {

    /** The finished operations; clearing it clears them from the list. */
    final Collection selectedItems = OperationsModel.INSTANCE.finished();
    /**
     * Assigned by createControls while the superclass constructor runs. The field has no
     * initializer, so that assignment survives the field initialization that follows super().
     */
    private OperationsEditor editor;
    private boolean pendingFlag;

    public OperationsPane(Composite parent, int style, AppWindow appWindow) {
        super(parent, style, appWindow);
    }

    @Override
    public String getTitle() {
        return "Operations";
    }

    @Override
    public void createToolbar() {
        ToolItem clear = new ToolItem(toolBar, SWT.PUSH);
        clear.setImage(IconLoader.getImage(IconName.Delete));
        clear.setToolTipText("Clear list");
        // The listener gets the whole pane rather than a single item.
        clear.addSelectionListener(new ClearListListener(this));
        ToolItem open = new ToolItem(toolBar, SWT.PUSH);
        open.setImage(IconLoader.getImage(IconName.TabPopOut));
        open.setToolTipText("Open in a tab");
        // The sidebar is looked up on each click, not when the button is built.
        open.addListener(SWT.Selection, e -> sidebar().openOperationsInWindow());
        ToolItem hide = new ToolItem(toolBar, SWT.PUSH);
        // The icon name takes the theme prefix current when the toolbar is built.
        hide.setImage(IconLoader.getImage(ThemeManager.INSTANCE.getIconPrefix() + "Close.png"));
        hide.setToolTipText("Hide");
        hide.addListener(SWT.Selection, e -> sidebar().hideOperationsPane());
    }

    /**
     * Climbs the parent chain to the first ResourcesSidebar. The pane must sit inside one;
     * otherwise the loop reaches a null parent and throws.
     */
    private ResourcesSidebar sidebar() {
        Composite parent = getParent();
        while (!(parent instanceof ResourcesSidebar))
            parent = parent.getParent();
        return (ResourcesSidebar) parent;
    }

    @Override
    public void createControls() {
        // The editor goes in the host composite, so it moves with the pane's content.
        editor = new OperationsEditor(getHostComposite());
        editor.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
    }

    public int getPreferredHeight() {
        // Measures the whole content, from the title bar to the footer, at unconstrained width,
        // not just the list.
        return getContentComposite().computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
    }

    public OperationsModel getOperationsContent() {
        return OperationsModel.INSTANCE;
    }

    public OperationsEditor getOperationsEditor() {
        return editor;
    }

    /** The operation selected in the list. */
    public Optional getOperationsSelection() {
        // The selection index is -1 when nothing is selected, which gives empty. A selected row
        // with null data is also empty.
        int index = editor.getTable().getSelectionIndex();
        return index < 0 ? Optional.empty() : Optional.ofNullable(editor.getTable().getItem(index).getData());
    }

    /** The composite the list is shown in (the pane's own or a flyover's). */
    public Optional getOperationsFolder() {
        return Optional.ofNullable(editor.getParent());
    }

    public void setOperationsFlag(boolean hasPending) {
        pendingFlag = hasPending;
    }

    public boolean hasPendingOperations() {
        return pendingFlag;
    }
}
