package t3.utils.gui.license;

/**
 * Level of severity of an info banner message.
 */
enum MessageLevel {
    INFO, WARNING, ERROR
}
