package app.utils.connman;

/**
 * Told how a connect started in the background goes. The methods are called on the connecting
 * thread.
 */
public interface ConnectCallback {

    /**
     * Called on the connecting thread, so any widget change here must be moved to the UI thread.
     */
    void connecting(ConnectionNode node);

    void connected(ConnectionNode node);

    void failed(ConnectionNode node, Throwable error);
}
