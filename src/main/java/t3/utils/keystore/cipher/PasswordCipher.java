package t3.utils.keystore.cipher;

import app.utils.connman.MongoConnection;
import t3.sqlnosql.connection.SqlConnection;

/**
 * Puts the secrets of connections under the key store.
 */
public class PasswordCipher {

    /**
     * One shared instance with no state.
     */
    private static final PasswordCipher INSTANCE = new PasswordCipher();

    public static PasswordCipher getInstance() {
        return INSTANCE;
    }

    /**
     * Encrypts the secrets of the connection that have no key yet, such as those read from an old
     * file.
     */
    public void assignKey(MongoConnection connection) {
        // Every secret of the connection is passed on; assignKey decides whether one still needs a
        // key.
        connection.secrets().forEach(secret -> secret.assignKey());
    }

    /**
     * Encrypts the secret of the SQL connection if it has no key yet.
     */
    public void add(SqlConnection connection) {
        connection.password().assignKey();
    }
}
