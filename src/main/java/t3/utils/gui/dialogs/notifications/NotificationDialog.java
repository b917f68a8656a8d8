/*
 * Shows a notification in a modal message box chosen by its type. Errors and warnings get their
 * own box and title, and any other type opens an information box.
 */
package t3.utils.gui.dialogs.notifications;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/** Tells the user of an outcome in a small message window. */
public final class NotificationDialog {

    public static final NotificationDialog INSTANCE = new NotificationDialog();

    private NotificationDialog() {
    }

    public void show(Shell shell, NotificationType type, String message) {
        switch (type) {
            case ERROR:
                MessageDialog.openError(shell, "Error", message);
                break;
            case WARNING:
                MessageDialog.openWarning(shell, "Warning", message);
                break;
            default:
                // INFO and SUCCESS both land here; only the title differs.
                MessageDialog.openInformation(shell, type == NotificationType.SUCCESS ? "Success" : "Information", message);
        }
    }
}
