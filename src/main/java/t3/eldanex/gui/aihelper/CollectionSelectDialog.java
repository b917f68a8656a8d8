/*
 * Modal dialog for picking the AI helper's collections from a collection tree that shows only the
 * connection whose id equals databaseId, starting from the sources passed in. Each selection
 * change is checked again: a warning shows and Select is disabled unless the selection is
 * non-empty, holds only collection nodes, and all share one database and connection. Pressing
 * Select turns the chosen tree nodes into CollectionRef entries, stores them in selected and
 * closes with return code 16. Callers read the result through getSelectedSources after open
 * returns 16.
 */
package t3.eldanex.gui.aihelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.CollectionViewer;
import app.utils.connman.Connection;
import t3.utils.gui.IconLabel;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.export.source.CollectionRef;
import t3.utils.export.source.ConnectionSource;
import t3.utils.export.sources.ExportSources;
import t3.utils.nodes.CollectionNode;
import t3.utils.nodes.DatabaseNode;
import t3.utils.tree.DataNode;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class CollectionSelectDialog extends BaseDialog {

    CollectionViewer collectionViewer;

    /**
     * Filled only when Select is pressed, so it stays empty after Cancel.
     */
    List<CollectionRef> selected = new ArrayList<>();
    List initialSources;

    UUID databaseId;

    private IconLabel warningLabel;
    private Button selectButton;

    protected CollectionSelectDialog(Shell parentShell, UUID databaseId, List sources) {
        super(parentShell);
        this.initialSources = sources;
        this.databaseId = databaseId;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Select Collections");
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        // The 400 height hint gives the tree its starting height, and fill plus grab let it grow
        // with the dialog.
        parent.setLayout(LayoutBuilder.create().numColumns(1).setEqualWidth(false).build());
        parent.setLayoutData(
                GridDataBuilder.create()
                        .setAlignment(GridData.FILL, GridData.FILL)
                        .setGrab(true, true)
                        .setHint(SWT.DEFAULT, 400)
                        .build());

        // The last argument hides every connection except the one whose id equals databaseId.
        this.collectionViewer = new CollectionViewer(
                parent,
                true,
                SWT.NONE,
                (Consumer<IStructuredSelection>) this::onSelectionChanged,
                null,
                initialSources,
                false,
                false,
                false,
                false,
                true,
                (Function<Connection, Boolean>)connection -> connection.getId().equals(databaseId)
        );

        // The same warning is shown for empty or non-collection selections, not only for
        // selections that span several databases.
        warningLabel = new IconLabel(parent, "Selected collections need to belong to the same database.", IconName.Warning,
                (Consumer<SelectionEvent>) e -> {});

        // Populated only after the warning label exists, because the startup check below updates
        // that label.
        collectionViewer.populate();

        // At startup only emptiness is checked; the full checks run on the next selection change.
        // selectButton is still null here, so only the label changes.
        setWarningVisible(collectionViewer.getSelection().isEmpty());

        return parent;
    }

    private void onSelectionChanged(IStructuredSelection selection) {

        // Any selected item that is not a collection node, such as a database node, makes the
        // selection invalid.
        if (selection.toList().stream().anyMatch(i -> !(i instanceof CollectionNode))) {
            setWarningVisible(true);
            return;
        }

        final List<CollectionNode> items = new ArrayList<>(selection.toList());

        if (items.size() == 0) {
            setWarningVisible(true);
            return;
        }

        DatabaseNode db = null;
        Connection connectionHandler = null;

        // The first item fixes the reference database and connection. Every later item must return
        // the very same objects, compared by identity, or the warning appears.
        for (CollectionNode item : items) {
            if (db == null && connectionHandler == null) {
                db = item.getDatabase();
                connectionHandler = item.getDatabase().getConnection();
                continue;
            }

            if (db != item.getDatabase() || connectionHandler != item.getDatabase().getConnection()) {
                setWarningVisible(true);
                return;
            }
        }

        setWarningVisible(false);
    }

    /**
     * Keeps Select enabled exactly when the warning is hidden. The null checks cover calls made
     * before the label or the button exists, and the relayout makes room as the label appears or
     * disappears.
     */
    private void setWarningVisible(boolean visible) {
        if (warningLabel != null) warningLabel.setVisible(visible);
        if (selectButton != null) selectButton.setEnabled(!visible);
        getShell().layout(true, true);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        // Id 16 is the value buttonPressed and SourcePanel both treat as Select; true makes it the
        // default button.
        selectButton = createButton(parent, 16, "Select", true);

        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);

        // As at startup, only emptiness is tested here.
        selectButton.setEnabled(!collectionViewer.getSelection().isEmpty());
    }

    @Override
    protected void buttonPressed(int buttonId) {

        switch(buttonId) {

            case IDialogConstants.CANCEL_ID:

                this.setReturnCode(IDialogConstants.CANCEL_ID);
                close();
                break;

            case 16:

                for (Object item : collectionViewer.getSelection().toList()) {
                    // Only tree nodes are converted, and conversions that do not yield a
                    // CollectionRef are skipped.
                    if (!(item instanceof DataNode)) continue;
                    ConnectionSource source = ExportSources.toSource(item);
                    if (source instanceof CollectionRef cs) {
                        selected.add(cs);
                    }
                }

                // SourcePanel compares the value returned by open with 16 before it reads the
                // selection.
                this.setReturnCode(16);
                close();

                break;

            default:
                // Any other id is logged and ignored, and the dialog stays open.
                Logger.warn(String.format("unrecognized button id: %d", buttonId));
                break;
        }
    }

    /**
     * Returns the list held by the dialog, which SourcePanel then keeps as its own sources.
     */
    public List getSelectedSources() {
        return selected;
    }
}
