/*
 * One immutable host and port of a connection. It becomes a driver ServerAddress for the cluster
 * settings and prints as host:port, for example db1:27017.
 */
package t3.utils.connman.settings;

import com.mongodb.ServerAddress;
import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

/**
 * One server (host and port) of a connection.
 */
public class ServerEntry implements Serializable {

    private final String host;
    private final int port;

    public ServerEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public ServerAddress toAddress() {
        return new ServerAddress(host, port);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }

    /**
     * Registers only the alias server for this class in saved XML.
     */
    public static void registerConverters(XStream xstream) {
        xstream.alias("server", ServerEntry.class);
    }
}
