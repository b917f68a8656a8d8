package t3.utils.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * How serious a message is: decides the icon shown with it and whether a dialog showing it can
 * still be confirmed.
 */
public enum MessageSeverity {
    INFO(SWT.ICON_INFORMATION, true),
    WARNING(SWT.ICON_WARNING, true),
    /**
     * Only ERROR turns confirming off.
     */
    ERROR(SWT.ICON_ERROR, false);

    private final int icon;
    private final boolean okEnabled;

    MessageSeverity(int icon, boolean okEnabled) {
        this.icon = icon;
        this.okEnabled = okEnabled;
    }

    /** The system's icon for the severity. */
    public Image getMessageIcon() {
        // System images belong to the display and must not be disposed by the caller.
        return Display.getDefault().getSystemImage(icon);
    }

    /** Whether a dialog may be confirmed while it shows a message of this severity. */
    public boolean isOkEnabled() {
        return okEnabled;
    }
}
