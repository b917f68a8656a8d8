package t3.utils.connman.store;

/**
 * Creates the store a connection manager keeps its connections in.
 */
public interface ConnectionStoreFactory {

    /**
     * Each call returns the tree the manager keeps its connections in.
     */
    ConnectionTree createStore();
}
