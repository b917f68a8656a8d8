package t3.utils;

import java.util.List;

import app.utils.connman.ConnectionType;

/**
 * Offers connections of several sources and can show them again.
 */
public interface ConnectionTypesProvider {

    /**
     * The connections offered, from every source.
     */
    List<ConnectionType> getConnectionTypes();

    void refresh();
}
