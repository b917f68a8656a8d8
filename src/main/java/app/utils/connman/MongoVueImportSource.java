/*
 * Reads MongoVUE's XML settings into MongoConnection objects for the import. listPaths names the
 * candidate files under APPDATA, or under .mongovue in the home folder when APPDATA is unset.
 * parseConnections deserialises the text through XmlSerializer and turns each entry that has a
 * server into one connection. configureXStream supplies the element aliases that map the file's
 * tags onto the Settings and Entry fields.
 */
package app.utils.connman;

import com.thoughtworks.xstream.XStream;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import t3.utils.XmlSerializer;
import t3.utils.connman.settings.AuthenticationSettings;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.security.password.SecurePassword;

/**
 * Connections saved by the MongoVUE client, read from its XML settings file:
 * {@code <MongoVUE><Connections><Connection><Name/><Server/><Port/><Database/><Username/><Password/>
 * </Connection>...</Connections></MongoVUE>}.
 */
public class MongoVueImportSource extends FileConnectionSource {

    /** The settings file as XStream reads it. */
    static class Settings {
        List<Entry> connections = new ArrayList<>();
    }

    static class Entry {
        String name;
        String server;
        /**
         * Stays 0 when the file has no Port element, which parseConnections treats as the default
         * port.
         */
        int port;
        String database;
        String username;
        String password;
    }

    @Override
    public String getStoreKey() {
        return "import.mongovue";
    }

    @Override
    public String getName() {
        return "MongoVUE";
    }

    @Override
    protected Iterable<Path> listPaths() {
        final String appData = System.getenv("APPDATA");
        final Path dir = appData != null ? Paths.get(appData, "MongoVUE")
                : Paths.get(System.getProperty("user.home"), ".mongovue");
        // Two candidate file names in the same folder, in this order.
        return List.of(dir.resolve("MongoVUE.xml"), dir.resolve("Connections.xml"));
    }

    @Override
    public List<ConnectionNode> parseConnections(String content) throws ConnectionParseException {
        final Object read;
        try {
            read = XmlSerializer.fromXML(content);
        } catch (RuntimeException e) {
            throw new ConnectionParseException("Not a MongoVUE settings file", e);
        }
        // XML that reads as some other type is refused as well.
        if (!(read instanceof Settings settings)) {
            throw new ConnectionParseException("Not a MongoVUE settings file", null);
        }
        final List<ConnectionNode> result = new ArrayList<>();
        for (Entry entry : settings.connections) {
            // Entries without a server are skipped rather than failing the whole file.
            if (entry.server == null || entry.server.isBlank()) {
                continue;
            }
            final MongoConnection connection = new MongoConnection();
            // The name falls back to the server when the entry has none.
            connection.setName(entry.name != null ? entry.name : entry.server);
            // A port of 0 or less becomes 27017, so an entry with server "db1" and no port gives
            // db1:27017.
            connection.getSettings().getServers().add(new ServerEntry(entry.server.trim(), entry.port > 0 ? entry.port : 27017));
            if (entry.username != null && !entry.username.isEmpty()) {
                // Users get SCRAM-SHA-1 and the database becomes the auth source; a null database
                // is later read as "admin".
                connection.getAuthentication().setMechanism(AuthenticationSettings.Mechanism.SHA1);
                connection.getAuthentication().setUsername(entry.username);
                if (entry.password != null) {
                    connection.getAuthentication().setPassword(SecurePassword.of(entry.password.toCharArray()));
                }
                connection.getAuthentication().setAuthSource(entry.database);
            }
            result.add(connection);
        }
        return result;
    }

    public static void configureXStream(XStream xstream) {
        xstream.alias("MongoVUE", Settings.class);
        xstream.aliasField("Connections", Settings.class, "connections");
        xstream.alias("Connection", Entry.class);
        xstream.aliasField("Name", Entry.class, "name");
        xstream.aliasField("Server", Entry.class, "server");
        xstream.aliasField("Port", Entry.class, "port");
        xstream.aliasField("Database", Entry.class, "database");
        xstream.aliasField("Username", Entry.class, "username");
        xstream.aliasField("Password", Entry.class, "password");
        // A regex over class names: unknown elements inside Settings and Entry are skipped instead
        // of failing the read.
        xstream.ignoreUnknownElements("app\\.utils\\.connman\\.MongoVueImportSource\\$.*");
    }
}
