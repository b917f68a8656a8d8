package t3.utils.gui.dialogs.notifications;

/** The kind of a notification, which picks its title and icon. */
public enum NotificationType {
    INFO,
    /**
     * Shown like INFO, but with the title "Success".
     */
    SUCCESS,
    WARNING,
    ERROR
}
