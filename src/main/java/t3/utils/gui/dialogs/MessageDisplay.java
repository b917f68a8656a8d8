package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows message boxes with an OK button.
 */
public final class MessageDisplay {

    private static final MessageDisplay INSTANCE = new MessageDisplay();

    private MessageDisplay() {
    }

    public static MessageDisplay getInstance() {
        return INSTANCE;
    }

    /** The MessageDialog image type for the severity. */
    public int getImageType(MessageSeverity severity) {
        // A null severity throws NullPointerException here.
        switch (severity) {
        case ERROR:
            return MessageDialog.ERROR;
        case WARNING:
            return MessageDialog.WARNING;
        // INFO and any other value map to the information icon.
        default:
            return MessageDialog.INFORMATION;
        }
    }

    /** Shows the message and returns 0 once OK is pressed, or -1 when the box was closed. */
    public static int open(Shell parent, String title, String message, int imageType) {
        // A single OK label, so 0 is its index and the default button.
        return new MessageDialog(parent, title, null, message, imageType, 0, IDialogConstants.OK_LABEL).open();
    }
}
