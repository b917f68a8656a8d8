package app.utils.connman;

/**
 * Why the connection manager window is opened.
 */
public enum OpenReason {
    /** From the Connect button or menu item. */
    CONNECT,
    OTHER
}
