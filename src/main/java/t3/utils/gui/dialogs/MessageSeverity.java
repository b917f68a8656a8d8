package t3.utils.gui.dialogs;

/**
 * How serious a message is; decides the icon of the message dialog.
 */
public enum MessageSeverity {
    INFO,
    WARNING,
    ERROR
}
