/*
 * Adapts the shared ConnectionStore to SQL connections: the constructors pass the base class a
 * file name prefix and the ".list" suffix, and the overrides supply the upgrade message, the
 * legacy files to look for and the step applied to migrated connections.
 */
package t3.utils.connman.store;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

import t3.sqlnosql.connection.SqlConnection;
import t3.utils.LicenseFiles;
import t3.utils.keystore.cipher.PasswordCipher;

public class SqlConnectionStore extends ConnectionStore {

    public SqlConnectionStore() {
        // Delegates with a null parent shell.
        this(null);
    }

    public SqlConnectionStore(Shell parent) {
        super(parent, "SQLconnections.v", ".list");
    }

    public SqlConnectionStore(Shell parent, String version) {
        super(parent, version, ".list");
    }

    @Override
    protected String getUpgradeMessage() {
        return "The format of the SQL connection settings shared with other tools from your Examplesoft suite has changed."
                + " You may still use this application in the current version but you won't be able to see any changes made"
                + " with tools you already upgraded.";
    }

    @Override
    protected List getLegacyFiles() {
        var files = new ArrayList();
        // Counts down from 40 to 19 inclusive, so the list holds 22 files ordered from the highest
        // version number down.
        for (int i = 40; i >= 19; i--) {
            files.add(LicenseFiles.getDataFile("SQLconnections.v" + i + ".list"));
        }
        return files;
    }

    @Override
    protected void migrateConnections(List connections) {
        // Unchecked cast; any element that is not a SqlConnection throws ClassCastException.
        for (SqlConnection conn : (List<SqlConnection>) connections) {
            // Each migrated connection is registered with the shared PasswordCipher instance.
            PasswordCipher.getInstance().add(conn);
        }
    }
}
