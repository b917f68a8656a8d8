package t3.utils.connman.settings;

import com.mongodb.ReadPreference;
import com.mongodb.Tag;
import com.mongodb.TagSet;
import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import t3.utils.security.password.SecurePassword;

/**
 * Where and how a connection reaches its servers: a connection string or a server list, the read
 * preference with its tag sets, TLS files and a SOCKS5 proxy.
 */
public class ConnectionSettings implements Serializable {

    /** When set, the connection is made with this connection string instead of the server list. */
    private String uri;
    /**
     * Kept in order; ClientSettingsFactory hands them to the driver as given.
     */
    private List<ServerEntry> servers = new ArrayList<>();
    private String replicaSetName;
    /** Read preference mode name, such as "secondaryPreferred"; null means primary. */
    private String readPreference;
    /** Tag sets of the read preference, most preferred first. */
    private List<Map<String, String>> tagSets = new ArrayList<>();
    private boolean tls;
    /** PEM file with the certificates of the trusted authorities; null trusts the JVM defaults. */
    private String tlsCaFile;
    /** Client certificate: a PKCS#12 file, or a PEM file with the certificate and a PKCS#8 key. */
    private String tlsCertificateFile;
    private SecurePassword tlsCertificatePassword = SecurePassword.empty();
    private boolean tlsAllowInvalidHostnames;
    private String proxyHost;
    /**
     * 0 or less leaves the driver's default proxy port.
     */
    private int proxyPort;
    private String proxyUsername;
    private SecurePassword proxyPassword = SecurePassword.empty();

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public List<ServerEntry> getServers() {
        // Recreated when a stored file leaves it null. The live list is returned, so changes made
        // to it are kept.
        if (servers == null) {
            servers = new ArrayList<>();
        }
        return servers;
    }

    public String getReplicaSetName() {
        return replicaSetName;
    }

    public void setReplicaSetName(String replicaSetName) {
        this.replicaSetName = replicaSetName;
    }

    public String getReadPreference() {
        return readPreference;
    }

    public void setReadPreference(String readPreference) {
        this.readPreference = readPreference;
    }

    /**
     * Built fresh on each call, so changes to the returned list are not stored; setTagSets stores
     * them.
     */
    public List<TagSet> getTagSets() {
        List<TagSet> result = new ArrayList<>();
        if (tagSets != null) {
            for (Map<String, String> tags : tagSets) {
                result.add(new TagSet(tags.entrySet().stream().map(e -> new Tag(e.getKey(), e.getValue())).toList()));
            }
        }
        return result;
    }

    /**
     * Replaces all stored tag sets. A null list throws NullPointerException.
     */
    public void setTagSets(List<TagSet> sets) {
        tagSets = new ArrayList<>();
        for (TagSet set : sets) {
            Map<String, String> tags = new LinkedHashMap<>();
            // LinkedHashMap keeps the tags in their given order. A repeated tag name keeps its
            // last value.
            set.forEach(tag -> tags.put(tag.getName(), tag.getValue()));
            tagSets.add(tags);
        }
    }

    /**
     * @return the read preference with its tag sets; primary when no mode is set.
     * @throws IllegalArgumentException for an unknown mode, or tag sets with primary.
     */
    public ReadPreference toReadPreference() {
        // An empty mode also counts as unset.
        if (readPreference == null || readPreference.isEmpty()) {
            return ReadPreference.primary();
        }
        List<TagSet> sets = getTagSets();
        // Tag sets are only passed when there are some. For example, "secondaryPreferred" with one
        // set {dc=east} prefers secondaries tagged dc=east.
        return sets.isEmpty() ? ReadPreference.valueOf(readPreference) : ReadPreference.valueOf(readPreference, sets);
    }

    public boolean isTls() {
        return tls;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }

    public String getTlsCaFile() {
        return tlsCaFile;
    }

    public void setTlsCaFile(String tlsCaFile) {
        this.tlsCaFile = tlsCaFile;
    }

    public String getTlsCertificateFile() {
        return tlsCertificateFile;
    }

    public void setTlsCertificateFile(String tlsCertificateFile) {
        this.tlsCertificateFile = tlsCertificateFile;
    }

    public SecurePassword getTlsCertificatePassword() {
        if (tlsCertificatePassword == null) {
            tlsCertificatePassword = SecurePassword.empty();
        }
        return tlsCertificatePassword;
    }

    public void setTlsCertificatePassword(SecurePassword tlsCertificatePassword) {
        this.tlsCertificatePassword = tlsCertificatePassword;
    }

    public boolean isTlsAllowInvalidHostnames() {
        return tlsAllowInvalidHostnames;
    }

    public void setTlsAllowInvalidHostnames(boolean tlsAllowInvalidHostnames) {
        this.tlsAllowInvalidHostnames = tlsAllowInvalidHostnames;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public SecurePassword getProxyPassword() {
        if (proxyPassword == null) {
            proxyPassword = SecurePassword.empty();
        }
        return proxyPassword;
    }

    public void setProxyPassword(SecurePassword proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public static void configureXStream(XStream xstream) {
        // Stored files use this element name; renaming it stops existing files from being read.
        xstream.alias("connectionSettings", ConnectionSettings.class);
    }
}
