package app.utils.connman;

/**
 * What a connect does once the client is open.
 */
public enum ConnectOptions {
    /** Open the connection and show it in the connection tree. */
    CONNECT,
    /** Only check that the connection can be opened, then close it. */
    TEST
}
