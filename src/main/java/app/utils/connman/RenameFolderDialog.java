package app.utils.connman;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.ValidatingInputDialog;

/**
 * Asks for the new name of a connection folder, starting from its current name.
 */
class RenameFolderDialog extends ValidatingInputDialog {

    RenameFolderDialog(ConnectionManagerBase manager, Shell parent, String title, String message, String initial,
            IInputValidator validator, ConnectionNode folder) {
        super(parent, title, message, initial == null || initial.isEmpty() ? folder.getName() : initial, validator);
    }
}
