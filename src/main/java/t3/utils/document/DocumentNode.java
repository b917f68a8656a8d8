/*
 * Models one field of a document tree: a name, a FieldType and a value, plus links to its parent,
 * its owning RootDocument, an optional ArrayField and comparison flags. On its own a node behaves
 * as a leaf, and path resolution descends only through nodes that are FieldNode or ArrayField
 * instances. Dotted paths and segment lists are built by walking parent links up to, but not
 * including, the RootDocument. Text search serializes the node with DocumentTextWriter and runs a
 * StringMatchFunction or a regex over that text. Per-node attributes live in a lazily created
 * concurrent map keyed by class, and findAttribute inherits them from ancestors.
 */
package t3.utils.document;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.FieldAccessor;
import t3.utils.SizeFormatter;
import t3.utils.mapping.FieldMapping;
import app.utils.uuid.DocumentTextWriter;

/**
 * The base behavior is that of a leaf: countChildren returns 0, getChild returns null and
 * getChildren returns a new empty list.
 */
public class DocumentNode {

    // path segment that is skipped when resolving a path
    public static final String ROOT_SEGMENT = "$";
    // node attributes keyed by their class
    private Map attributes = null;

    /**
     * The type decides isScalar, and resolvePath matches on it, so it should not be null once the
     * node is in a tree.
     */
    protected FieldType type;
    protected String name;
    protected Object value;

    // the document this node belongs to
    protected RootDocument document = null;
    // parent node
    protected DocumentNode parent = null;
    // marked flag
    protected boolean marked = false;
    // excluded flag
    protected boolean excluded = false;
    // path
    protected String path = "";
    // the ArrayField this item is part of (null if it's not part of one)
    protected ArrayField arrayField = null;

    // field mapping
    private FieldMapping mapping;


    // comparison status
    private DiffStatus matchMode = DiffStatus.IDENTICAL;
    // flagged flag
    private boolean flagged;
    // owner node
    private DocumentNode owner;

    /**
     * Only type, name and value are written, with the type stored as its description; the parent,
     * document, attributes and flags are not carried, so fromMap yields a detached node.
     */
    public Map toMap() {
        Map m = new LinkedHashMap();
        m.put("type", type.getDescription());
        m.put("name", name);
        m.put("value", value);
        return m;
    }

    /**
     * The map must hold Strings under "type" and "name", otherwise the casts throw
     * ClassCastException.
     */
    public static DocumentNode fromMap(Map m) {
        FieldType fieldType = FieldType.fromString((String) m.get("type"));
        return new DocumentNode((String) m.get("name"), fieldType, m.get("value"));
    }

    public DocumentNode(String name, FieldType type) {
        this.name = name;
        this.type = type;
    }

    public DocumentNode(String name, FieldType type, Object value) {
        this(name, type);
        this.value = value;
    }

    /**
     * These constructors only set the parent link; they neither add the node to the parent's
     * children nor set the owning document.
     */
    public DocumentNode(DocumentNode parent, String name, FieldType type) {
        this.parent = parent;
        this.name = name;
        this.type = type;
    }

    public DocumentNode(DocumentNode parent, String name, FieldType type, Object value) {
        this.parent = parent;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public void setParent(DocumentNode p) {
        parent = p;
    }

    /**
     * Gets a node attribute, if set.
     *
     * @param attClass the attribute's concrete type.
     * @return the possible optional node attribute.
     */
    public Optional getAttribute(final Class attClass) {
        // The map stays null until putAttribute or getOrCompute creates it, so a read before then
        // returns empty without allocating a map.
        return Optional.ofNullable(attributes != null ? attributes.get(attClass) : null);
    }

    /**
     * Searches for a node attribute in the current node and its parents. If the attribute is set in more than one
     * of them, then it will be taken from the node closest to this one.
     *
     * @param attClass the attribute's concrete type.
     * @return the possible optional node attribute.
     */
    public Optional findAttribute(final Class attClass) {
        // Walks from this node up through its parents and returns the first attribute found, so
        // the nearest node wins.
        DocumentNode node = this;
        while (node != null) {
            Optional op = node.getAttribute(attClass);
            if (op.isPresent())
                return op;
            node = node.getParent();
        }
        return Optional.empty();
    }

    /**
     * Calculates and returns the value of the node attribute if it's currently not set.
     *
     * @param attClass   the attribute's concrete type.
     * @param supplier   the supplier used to create the attribute value, if it's not set.
     * @return the attribute's previous value, if set, otherwise the newly calculated attribute.
     */
    public Object getOrCompute(final Class attClass, Supplier supplier) {
        ensureAttributeMap();
        // Because the backing map is a ConcurrentHashMap, a supplier that returns null leaves the
        // attribute unset, and the call returns null.
        return attributes.computeIfAbsent(attClass, (Object key) -> supplier.get());
    }

    /**
     * Set the attribute value.
     *
     * @param attClass the attribute's concrete type.
     * @param att      the new attribute's value.
     */
    public void putAttribute(final Class attClass, Object att) {
        ensureAttributeMap();
        // A null class or a null value makes ConcurrentHashMap throw NullPointerException.
        attributes.put(attClass, att);
    }

    /**
     * Synchronized so that two threads setting the first attribute at the same time don't each
     * install a separate map and lose one thread's entries.
     */
    private synchronized void ensureAttributeMap() {
        if (attributes == null) {
            attributes = new ConcurrentHashMap();
        }
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public Object extractValue(FieldAccessor f) {
        return f.extract(this);
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentNode getParent() {
        return parent;
    }

    /**
     * Returns this node itself when it has no parent.
     */
    public DocumentNode getTopNode() {
        DocumentNode node = this;
        while (node != null && node.getParent() != null) {
            // Each step moves to the parent; the loop stops at a node with no parent.
            node = node.getParent();
        }
        return node;
    }

    public boolean isSynthetic() {
        return false;
    }

    /**
     * The search starts at the parent, so a node is never its own ancestor, and nodes are compared
     * by identity.
     */
    public boolean hasAncestor(DocumentNode node) {
        DocumentNode topNode = parent;
        while (topNode != null) {
            if (topNode == node) {
                return true;
            }
            topNode = topNode.parent;
        }
        return false;
    }

    public int countChildren() {
        return 0;
    }

    public DocumentNode getChild(String path) {
        return null;
    }

    /**
     * Reads the parent's children, so the node must have a parent; the result is a new list, and
     * non-DocumentNode entries are skipped.
     */
    public Collection getSiblings() {
        Collection contents = new ArrayList();
        Iterator iterator = parent.getChildren()
                .iterator();
        while (iterator.hasNext()) {
            Object node = iterator.next();
            if (node instanceof DocumentNode && node != this) {
                contents.add(node);
            }
        }
        return contents;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** Highlighted nodes (a tree filter's matches and their ancestors) are the marked ones. */
    public boolean isHighlighted() {
        return isMarked();
    }

    public void setHighlighted(boolean highlighted) {
        setMarked(highlighted);
    }

    public boolean hasChildren() {
        return countChildren() > 0;
    }

    /** The field this node stands for, as a dotted path from its document. */
    public String getElement() {
        return getDottedPath();
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RootDocument getDocument() {
        return document;
    }

    public Object getDocumentId() {
        return document != null ? document.getId() : null;
    }

    public Object getDocumentKey() {
        return document != null ? document.getKey() : null;
    }

    public Object extractDocumentKey(FieldAccessor f) {
        return document != null ? document.getKey(f) : null;
    }

    /**
     * Stops before the owning RootDocument node, so the document's own name never appears in the
     * path. Example: a field c under b under a under the document gives "a.b.c".
     */
    public String getDottedPath() {
        StringBuilder sb = new StringBuilder(name);
        DocumentNode node = parent;
        while (node != null && !(node instanceof RootDocument)) {
            // Each prepend puts the dot and then the ancestor's name in front, so segments read
            // from the top down.
            sb.insert(0, '.');
            sb.insert(0, node.name);
            node = node.parent;
        }
        return sb.toString();
    }

    /**
     * Does the same walk as getDottedPath but returns a list, for example ["a", "b", "c"], which
     * resolveSegments accepts directly.
     */
    public List<String> getPathSegments(){
        ArrayList<String> pathSegments = new ArrayList<>();
        pathSegments.add(this.name);
        DocumentNode node = this.parent;
        while (node != null && !(node instanceof RootDocument)) {
            pathSegments.add(0, node.name);
            node = node.parent;
        }
        return pathSegments;
    }

    /**
     * Returns the nodes from just below the document down to this node; resolvePath matches both
     * names and types against such a list.
     */
    public List<DocumentNode> getPathNodes(){
        ArrayList<DocumentNode> nodes = new ArrayList<>();
        nodes.add(this);
        DocumentNode node = this.parent;
        while (node != null && !(node instanceof RootDocument)) {
            nodes.add(0, node);
            node = node.parent;
        }
        return nodes;
    }

    public boolean isChildOfDocument() {
        return parent != null && parent.getType() == FieldType.DOCUMENT;
    }

    /**
     * Compares this node's dotted path with the document's key field name; a node with no document
     * is never a key field.
     */
    public boolean isKeyField() {
        String nameFromField = this.getDottedPath();
        if (this.getDocument() == null) {
            return false;
        }
        String nameFromPath = this.getDocument()
                .getKeyFieldName();
        return nameFromField.equals(nameFromPath);
    }

    public boolean isChildOfArray() {
        return parent != null && parent.getType() == FieldType.ARRAY;
    }

    public ArrayField getSchema() {
        return arrayField;
    }

    public DiffStatus getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(DiffStatus matchMode) {
        this.matchMode = matchMode;
    }

    public FieldMapping getMapping() {
        return mapping;
    }

    public void setMapping(FieldMapping mapping) {
        this.mapping = mapping;
    }

    /**
     * Has the same effect as setMatchMode.
     */
    public void setComparison(DiffStatus matchMode) {
        this.matchMode = matchMode;
    }

    public DocumentNode getOwner() {
        return owner;
    }

    public void setOwner(DocumentNode owner) {
        this.owner = owner;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public DocumentNode resolveFrom(List otherPrefix, int start) {
        // Resolves the rest of the prefix from index start to its end.
        return resolvePath(otherPrefix, start, otherPrefix.size());
    }

    /**
     * Descends from this node along the names of otherPrefix[start..end), and each found node must
     * also have the same FieldType as its counterpart. For example, with the prefix [a(DOCUMENT),
     * b(STRING)], start 0 and end 2, this node returns its child a and then that child's b, or
     * null if any step is missing or differs in type.
     */
    public DocumentNode resolvePath(List otherPrefix, int start, int end) {
        if (otherPrefix == null) {
            return this;
        }
        DocumentNode searchBase = this;
        DocumentNode other;

        // only check up to length of our search path or up to 'end' whichever one is shorter
        end = Math.min(otherPrefix.size(), end);
        for (int i = start; i < end; i++) {
            other = (DocumentNode) otherPrefix.get(i);
            // A node that is neither a FieldNode nor an ArrayField cannot be descended, so the
            // resolution fails at that point.
            if (searchBase instanceof FieldNode) {
                searchBase = searchBase.getChild(other.name);
            } else if (searchBase instanceof ArrayField) {
                searchBase = ((ArrayField) searchBase).getElement(other.name);
            } else {
                searchBase = null;
            }
            if (searchBase == null || searchBase.getType() != other.type) {
                return null;
            }
        }
        return searchBase;
    }

    /**
     * Follows plain segment names from this node. An empty list returns this node, and "$" is
     * skipped wherever it appears, so ["$", "a", "b"] resolves the same as ["a", "b"].
     */
    public DocumentNode resolveSegments(List segments) {
        if (segments.isEmpty()) {
            return this;
        }
        DocumentNode searchBase = this;
        String segment = null;
        for (int i = 0; i < segments.size(); i++) {
            segment = (String) segments.get(i);
            if (segment.equals(ROOT_SEGMENT))
            {
                continue;
            }
            if (searchBase instanceof FieldNode) {
                searchBase = searchBase.getChild(segment);
            } else if (searchBase instanceof ArrayField) {
                searchBase = ((ArrayField) searchBase).getElement(segment);
            } else {
                searchBase = null;
            }
            if (searchBase == null) {
                return null;
            }
        }
        return searchBase;
    }

    public DocumentNode resolvePathString(String path) {
        if (path == null) {
            return null;
        }
        // Splits on literal dots; an empty path gives [""], which is looked up as a child named
        // "".
        return resolveSegments(Arrays.asList(path.split("\\.")));
    }

    public Object getValueAtPath(String path) {
        if (path == null) {
            return null;
        }
        DocumentNode node = resolveSegments(Arrays.asList(path.split("\\.")));
        // A missing node and a node whose value is null both give null, so callers cannot tell
        // them apart.
        return node == null ? null : node.getValue();
    }

    public DocumentNode getTopOfSameMode() {
        // Only statuses in DiffStatus.ONE_SIDE_ONLY have a top; every other status, or null, gives
        // null.
        if (matchMode == null || !DiffStatus.ONE_SIDE_ONLY.contains(matchMode)) {
            return null;
        }
        DocumentNode top = this;
        // Climbs while the parent has the same status and returns the highest such node, which
        // marks where a one-sided subtree begins.
        while (top.parent != null && matchMode.equals(top.parent.matchMode)) {
            top = top.parent;
        }
        return top;
    }

    /**
     * Patterns are compared by their source and flags and byte arrays by their contents, because
     * neither defines value equality; a Pattern or byte array against any other type is false, and
     * a null argument is false.
     */
    public boolean valueEquals(DocumentNode decide) {
        boolean result;
        if (decide == null) {
            return false;
        }
        if (value instanceof Pattern) {
            if (!(decide.value instanceof Pattern)) {
                return false;
            }
            Pattern p1 = (Pattern) value;
            Pattern p2 = (Pattern) decide.value;
            result = p1.flags() == p2.flags() && p1.pattern()
                    .equals(p2.pattern());
        } else if (value instanceof byte[]) {
            if (!(decide.value instanceof byte[])) {
                return false;
            }
            result = Arrays.equals((byte[]) value, (byte[]) decide.value);
        } else {
            result = Objects.equals(value, decide.value);
        }
        return result;
    }

    /**
     * Empty means null, an empty String, an empty Object array or an empty Collection; any other
     * value, including zero or false, counts as content.
     */
    public boolean isEmpty() {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return ((String) value).isEmpty();
        }
        if (value instanceof Object[]) {
            return ((Object[]) (value)).length == 0;
        }
        if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        }

        return false;
    }

    public final boolean hasContent() {
        return !isEmpty();
    }

    @Override
    public String toString() {
        if (value == null) {
            return "null";
        }
        return value.toString();
    }

    public List getChildren() {
        return Lists.newArrayList();
    }

    /**
     * Returns a new list, so callers may modify it without affecting the tree.
     */
    public List getDescendantsPreOrder() {
        PreOrderTraversal preorder = new PreOrderTraversal(this);
        return Lists.newArrayList(preorder.preOrderTraversal(this));
    }

    /**
     * A scalar node returns itself; a container gathers its children's leaves recursively, and an
     * empty container contributes nothing.
     */
    public List getLeafNodes() {
        List elems = new ArrayList();
        if (!isScalar()) {
            for (DocumentNode child : (List<DocumentNode>) this.getChildren()) {
                elems.addAll(child.getLeafNodes());
            }
        } else
            elems.add(this);
        return elems;
    }

    public boolean isDocument() {
        // True only when this node is its owning document, which is to say the RootDocument
        // itself.
        return this.getDocument() == this;
    }

    /**
     * DOCUMENT, ARRAY and OBJECT are the containers; every other type is scalar. A null type
     * throws NullPointerException.
     */
    public boolean isScalar() {
        return !(this.getType()
                .equals(FieldType.DOCUMENT) || this.getType()
                .equals(FieldType.ARRAY) || this.getType()
                .equals(FieldType.OBJECT));
    }

    /**
     * Lowercasing here uses the default locale.
     */
    private String serializeText(boolean caseSensitive) {
        String serialized = new DocumentTextWriter().write(this);
        if (!caseSensitive) {
            serialized = serialized.toLowerCase();
        }
        return serialized;
    }

    /**
     * The needle is lowercased only when the search is case-insensitive, and then the serialized
     * text is lowercased too, so both sides compare in the same case.
     */
    public Object matchString(String searchString, boolean caseSensitive, StringMatchFunction matchFunction) {
        String search = searchString;
        if (!caseSensitive) {
            search = search.toLowerCase(Locale.ROOT);
        }
        return matchFunction.apply(search, serializeText(caseSensitive));
    }

    public boolean contains(String searchString, boolean caseSensitive) {
        boolean result = false;
        try {
            // Any exception, such as one from a null search string, is swallowed and leaves the
            // result false.
            result = (Boolean) matchString(searchString, caseSensitive, (needle, region) -> region.contains(needle));
        } catch (Exception ex) {
        }
        return result;
    }

    public List getMatches(String findString, boolean caseSensitive) {
        List matchIndices = new ArrayList();
        // A blank search returns an empty list at once, and an exception during matching also
        // leaves the list empty.
        if (StringUtils.isBlank(findString)) {
            return matchIndices;
        }
        try {
            matchIndices = (List) matchString(findString, caseSensitive, (findKey, haystack) -> {
                return SizeFormatter.findMatches(haystack, findKey);
            });
        } catch (Exception ex) {
        }
        return matchIndices;
    }

    /**
     * Each match is a Pair of start and end offsets into the serialized text, with the end
     * exclusive; for example, "ab" in "xaby" gives (1, 3).
     */
    public List findRegexMatches(String find, boolean caseSensitive) {
        List matches = new ArrayList();
        if (StringUtils.isBlank(find)) {
            return matches;
        }
        Pattern pattern;
        if (caseSensitive) {
            // Compiling happens outside the try block, so an invalid regex throws
            // PatternSyntaxException to the caller instead of returning an empty list.
            pattern = Pattern.compile(find, Pattern.UNICODE_CHARACTER_CLASS);
        } else {
            pattern = Pattern.compile(find, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);
        }
        DocumentTextWriter writer = new DocumentTextWriter();
        try {
            String json = writer.write(this);
            Matcher matcher = pattern.matcher(json);
            while (matcher.find()) {
                matches.add(new Pair(matcher.start(), matcher.end()));
            }
        } catch (Exception ex) {

        }
        return matches;
    }

    /**
     * Shallow copy: the new node shares the same value reference and has no parent, document,
     * attributes, flags or path.
     */
    public DocumentNode copy() {
        DocumentNode node = new DocumentNode(this.name, this.type);
        node.value = this.value;
        return node;
    }

    /**
     * Registers an XStream alias for the class and for each field, looking field names up with
     * getDeclaredField so that renaming a field fails here.
     */
    public static void registerConverters(XStream xStream) {
        xStream.aliasType("t3.utils.document.h", DocumentNode.class);
        try {
            String txt;
            Class dn = DocumentNode.class;
            txt = dn.getDeclaredField("ROOT_SEGMENT")
                    .getName();
            xStream.aliasField("bgh", dn, txt);
            txt = dn.getDeclaredField("attributes")
                    .getName();
            xStream.aliasField("bgi", dn, txt);
            txt = dn.getDeclaredField("document")
                    .getName();
            xStream.aliasField("bgj", dn, txt);
            txt = dn.getDeclaredField("parent")
                    .getName();
            xStream.aliasField("bgk", dn, txt);
            txt = dn.getDeclaredField("marked")
                    .getName();
            xStream.aliasField("bgl", dn, txt);
            txt = dn.getDeclaredField("excluded")
                    .getName();
            xStream.aliasField("wB", dn, txt);
            txt = dn.getDeclaredField("path")
                    .getName();
            xStream.aliasField("bgm", dn, txt);
            txt = dn.getDeclaredField("arrayField")
                    .getName();
            xStream.aliasField("bgn", dn, txt);
            txt = dn.getDeclaredField("matchMode")
                    .getName();
            xStream.aliasField("bgo", dn, txt);
            txt = dn.getDeclaredField("mapping")
                    .getName();
            xStream.aliasField("bgp", dn, txt);
            txt = dn.getDeclaredField("flagged")
                    .getName();
            xStream.aliasField("bgq", dn, txt);
            txt = dn.getDeclaredField("owner")
                    .getName();
            xStream.aliasField("bgr", dn, txt);
            txt = dn.getDeclaredField("ROOT_SEGMENT")
                    .getName();
            xStream.aliasField("bhj", dn, txt);
            txt = dn.getDeclaredField("attributes")
                    .getName();
            xStream.aliasField("bhk", dn, txt);
            txt = dn.getDeclaredField("document")
                    .getName();
            xStream.aliasField("bhl", dn, txt);
            txt = dn.getDeclaredField("parent")
                    .getName();
            xStream.aliasField("bhm", dn, txt);
            txt = dn.getDeclaredField("marked")
                    .getName();
            xStream.aliasField("bhn", dn, txt);
            txt = dn.getDeclaredField("excluded")
                    .getName();
            xStream.aliasField("wQ", dn, txt);
            txt = dn.getDeclaredField("path")
                    .getName();
            xStream.aliasField("bho", dn, txt);
            txt = dn.getDeclaredField("arrayField")
                    .getName();
            xStream.aliasField("bhp", dn, txt);
            txt = dn.getDeclaredField("matchMode")
                    .getName();
            xStream.aliasField("bhq", dn, txt);
            txt = dn.getDeclaredField("mapping")
                    .getName();
            xStream.aliasField("bhr", dn, txt);
            txt = dn.getDeclaredField("flagged")
                    .getName();
            xStream.aliasField("bhs", dn, txt);
            txt = dn.getDeclaredField("owner")
                    .getName();
            xStream.aliasField("bht", dn, txt);
            txt = dn.getDeclaredField("ROOT_SEGMENT")
                    .getName();
            xStream.aliasField("bhL", dn, txt);
            txt = dn.getDeclaredField("attributes")
                    .getName();
            xStream.aliasField("bhM", dn, txt);
            txt = dn.getDeclaredField("document")
                    .getName();
            xStream.aliasField("bhN", dn, txt);
            txt = dn.getDeclaredField("parent")
                    .getName();
            xStream.aliasField("bhO", dn, txt);
            txt = dn.getDeclaredField("marked")
                    .getName();
            xStream.aliasField("bhP", dn, txt);
            txt = dn.getDeclaredField("excluded")
                    .getName();
            xStream.aliasField("wR", dn, txt);
            txt = dn.getDeclaredField("path")
                    .getName();
            xStream.aliasField("bhQ", dn, txt);
            txt = dn.getDeclaredField("arrayField")
                    .getName();
            xStream.aliasField("bhR", dn, txt);
            txt = dn.getDeclaredField("matchMode")
                    .getName();
            xStream.aliasField("bhS", dn, txt);
            txt = dn.getDeclaredField("mapping")
                    .getName();
            xStream.aliasField("bhT", dn, txt);
            txt = dn.getDeclaredField("flagged")
                    .getName();
            xStream.aliasField("bhU", dn, txt);
            txt = dn.getDeclaredField("owner")
                    .getName();
            xStream.aliasField("bhV", dn, txt);
        } catch (NoSuchFieldException ex) {
            // The first missing field aborts the loop, so every alias after it is left
            // unregistered.
            Logger.error(ex, "Field not found");
        }

    }

}
