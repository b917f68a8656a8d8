package t3.utils.document;

import com.google.common.base.Strings;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.StyledString;

import t3.utils.FieldAccessor;
import app.utils.connman.Connection;

/**
 * Holds an ordered list of documents plus display name, visibility and an optional storage token;
 * the list is a raw List whose elements are cast to RootDocument on read.
 */
public class DocumentContainer {
    protected List documents;
    protected String name;
    protected StyledString styledName;
    protected boolean visible = false;
    private final String storageToken;

    /**
     * Both constructors are private, so instances come only from the static factories below.
     */
    private DocumentContainer(String name, String uniqueStorageToken) {
        this.name = name;
        this.storageToken = uniqueStorageToken;
        documents = new ArrayList<>();
    }

    private DocumentContainer(String name, String uniqueStorageToken, StyledString styledName) {
        this(name, uniqueStorageToken);
        this.styledName = styledName;
    }

    public List getDocuments() {
        return documents;
    }

    /**
     * Assigns every document an id before adopting the list; the container keeps the caller's list
     * itself, so later changes to it by the caller show up here.
     */
    public void setDocuments(List documents) {
        ensureIds(documents);
        this.documents = documents;
    }

    /**
     * The id is assigned before the document is added, so every document that enters through add,
     * addAll or setDocuments has one.
     */
    public void add(RootDocument doc) {
        ensureId(doc);
        documents.add(doc);
    }

    public void addAll(Collection collection) {
        ensureIds(collection);
        documents.addAll(collection);
    }

    /**
     * Makes sure every document has an '_id' field.
     */
    private void ensureIds(Collection collection) {
        // Throws ClassCastException if the collection holds anything other than RootDocument.
        for (RootDocument doc : ((Collection<RootDocument>) collection)) {
            ensureId(doc);
        }
    }

    /**
     * Makes sure the document has an '_id' field.
     */
    private void ensureId(RootDocument doc) {
        if (doc.getId() == null)
            doc.createIdField("_id");
    }

    public String getName() {
        return name;
    }

    public StyledString getStyledName() {
        return styledName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyledName(StyledString stylizedName) {
        this.styledName = stylizedName;
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    /**
     * Returns null for an empty container instead of throwing.
     */
    public RootDocument first() {
        if (documents.isEmpty())
            return null;
        else
            return (RootDocument) documents.get(0);
    }

    /**
     * Compares by identity, not equals, so an equal but distinct document is not found.
     */
    public int indexOf(RootDocument doc) {
        for (int i = 0, len = documents.size(); i < len; i++) {
            if (documents.get(i) == doc) {
                return i;
            }
        }
        return -1;
    }

    public void set(int k, RootDocument doc) {
        documents.set(k, doc);
    }

    /**
     * An index past the end yields null, but a negative index still throws from the list.
     */
    public RootDocument get(int k) {
        return k >= documents.size() ? null : (RootDocument) documents.get(k);
    }

    @Deprecated
    public RootDocument findByValue(Object key) {
        if (key == null) {
            return null;
        }

        for (int i = 0, len = documents.size(); i < len; i++) {
            RootDocument doc = (RootDocument) documents.get(i);
            if (key.equals(doc.getKey())) {
                return doc;
            }
        }
        return null;
    }

    /**
     * A null key never matches; the first document whose accessor-extracted key equals the given
     * key wins.
     */
    public RootDocument findByAccessor(Object key, FieldAccessor accessor) {
        if (key == null) {
            return null;
        }

        for (int i = 0, len = documents.size(); i < len; i++) {
            RootDocument doc = (RootDocument) documents.get(i);
            if (key.equals(doc.getKey(accessor))) {
                return doc;
            }
        }
        return null;
    }

    public boolean remove(RootDocument doc) {
        return documents.remove(doc);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object[] toArray() {
        return documents.toArray();
    }

    /**
     * Returns the type found most often at the path, defaulting to STRING when no document has a
     * node there.
     */
    public FieldType detectFieldType(String path) {
        HashMap types = new HashMap();
        types.put(FieldType.STRING, 0);
        FieldType detectedType = FieldType.STRING;
        Iterator it = documents.iterator();
        while (it.hasNext()) {
            RootDocument doc = (RootDocument) it.next();
            DocumentNode node = doc.resolvePathString(path);
            if (node != null) {
                Integer count = (Integer) types.get(node.getType());
                // The first sighting of a type counts 1, so every count is the real number of
                // occurrences; STRING starts at 0 before any is seen.
                count = count == null ? 1 : count + 1;
                types.put(node.getType(), count);
                // Only a strictly greater count takes over, so on a tie the type reached first
                // stays.
                if (count > (Integer) types.get(detectedType)) {
                    detectedType = node.getType();
                }
            }
        }
        return detectedType;
    }

    public void clear() {
        documents.clear();
    }

    /**
     * Get unique storage token associated to this {@link DocumentContainer}
     *
     * @return {@link Optional} of unique storage token or {@link Optional#empty()}
     * if container was not associated to a source that would generate a
     * unique token
     */
    public Optional getStorageToken() {
        // Empty for containers built by create or createEmpty, whose token is null.
        return Optional.ofNullable(storageToken);
    }

    @Override
    public String toString() {
        return "T3DocsContainer{" + "uniqueStorageToken=" + storageToken + "}";
    }

    /**
     * Creates an empty {@link DocumentContainer} with {@code null} unique storage token.
     */
    public static DocumentContainer createEmpty() {
        // The empty string is the name; the storage token stays null.
        return create("");
    }

    /**
     * Creates an empty {@link DocumentContainer} with {@code null} unique storage token.
     *
     * @param name
     *         container name
     */
    public static DocumentContainer create(String name) {
        return new DocumentContainer(name, null);
    }

    /**
     * Creates an empty {@link DocumentContainer} associated to the {@link Connection}.
     *
     * @param connection
     *         {@link Connection} owner or {@code null}
     * @param sourceIdentifier
     *         string that describes the content source
     * @param containerName
     *         container name
     */
    public static DocumentContainer createForConnection(Connection connection, String sourceIdentifier,
                                                        String containerName) {
        // the unique storage token is an MD5 hash of the connection identifier (empty without a connection),
        // the source identifier and the container name
        String tokenSource = Optional.ofNullable(connection)
                .map(conn -> conn.getIdentifier()
                        .toString())
                .orElse("") + "\0" + Strings.nullToEmpty(sourceIdentifier) + "\0" + Strings.nullToEmpty(containerName);

        // The same connection, source and name always give the same token, so it stays stable
        // across runs.
        String uniqueStorageToken = Hashing.md5()
                .hashString(tokenSource, StandardCharsets.UTF_8)
                .toString();

        return new DocumentContainer(containerName, uniqueStorageToken, Connection.createStyledName(connection, sourceIdentifier, containerName));
    }
}
