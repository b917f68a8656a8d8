package t3.eldanex.gui.credentials.store.registry;

import java.util.UUID;

import app.utils.connman.MongoConnection;
import t3.eldanex.gui.credentials.model.CredentialData;

/**
 * A store of connection credentials kept apart from the connection list.
 */
public interface CredentialRegistry {

    /**
     * @return the credentials kept for the connection, or null.
     */
    CredentialData getCredentials(UUID connectionId);

    /**
     * @param origin what asked for the credentials to be stored
     */
    void storeCredentials(CredentialData data, MongoConnection connection, String origin) throws Exception;
}
