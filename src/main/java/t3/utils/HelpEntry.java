package t3.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bson.Document;

import t3.utils.connman.version.ServerVersion;

/**
 * One completion and help item: a name, its category (shell-helper, function, operator, hashtag,
 * object, database), a signature, a snippet whose '|' marks the caret, a help document
 * {link, elements:[{type, value}]}, tags, the server and shell versions it exists in and the shells
 * it belongs to. The chained setters return this entry.
 */
public class HelpEntry {
    private final String name;
    private final String category;
    private final String signature;
    private final String snippet;
    private final Document documentation;
    /**
     * Keeps insertion order; adding a tag again changes nothing.
     */
    private final Set<String> tags = new LinkedHashSet<>();
    private ServerVersion minServerVersion;
    private ServerVersion minShellVersion;
    private ServerVersion removedServerVersion;
    private ServerVersion removedShellVersion;
    /**
     * Both shells until onlyIn narrows the set.
     */
    private Set<Product> products = EnumSet.allOf(Product.class);

    public HelpEntry(String name, String category, String signature) {
        // No snippet and no help document.
        this(name, category, signature, null, null);
    }

    public HelpEntry(String name, String category, Document documentation) {
        // An empty signature rather than null.
        this(name, category, "", null, documentation);
    }

    public HelpEntry(String name, String category, String signature, Document documentation) {
        this(name, category, signature, null, documentation);
    }

    public HelpEntry(String name, String category, String signature, String snippet) {
        this(name, category, signature, snippet, null);
    }

    public HelpEntry(String name, String category, String signature, String snippet, Document documentation) {
        this.name = name;
        this.category = category;
        this.signature = signature;
        this.snippet = snippet;
        this.documentation = documentation;
    }

    /** First server and shell versions that have this entry; null leaves that side open. */
    public HelpEntry versionRange(ServerVersion minServer, ServerVersion minShell) {
        // Both sides are replaced, so a null here clears a version set before.
        this.minServerVersion = minServer;
        this.minShellVersion = minShell;
        return this;
    }

    public HelpEntry since(ServerVersion minServer, ServerVersion minShell) {
        return versionRange(minServer, minShell);
    }

    public HelpEntry withRange(ServerVersion minServer, ServerVersion minShell) {
        return versionRange(minServer, minShell);
    }

    /**
     * Also clears any minimum shell version set earlier.
     */
    public HelpEntry requiresVersion(ServerVersion minServer) {
        return versionRange(minServer, null);
    }

    /** Server and shell versions that no longer have this entry; null leaves that side open. */
    public HelpEntry until(ServerVersion removedServer, ServerVersion removedShell) {
        // Both sides are replaced, as in versionRange.
        this.removedServerVersion = removedServer;
        this.removedShellVersion = removedShell;
        return this;
    }

    public HelpEntry withFallbackRange(ServerVersion removedServer, ServerVersion removedShell) {
        return until(removedServer, removedShell);
    }

    /** This description holds for servers before the given version. */
    public HelpEntry versionNote(ServerVersion removedServer) {
        // Also clears any removal shell version set earlier.
        return until(removedServer, null);
    }

    public HelpEntry onlyIn(Product[] products) {
        // Copied, so later changes to the array do not reach the entry. An empty array throws
        // IllegalArgumentException, because EnumSet.copyOf needs one element to learn the enum
        // type.
        this.products = EnumSet.copyOf(Arrays.asList(products));
        return this;
    }

    public HelpEntry products(Product[] products) {
        return onlyIn(products);
    }

    public HelpEntry addTag(String tag) {
        tags.add(tag);
        return this;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getSignature() {
        return signature;
    }

    public String getSnippet() {
        return snippet;
    }

    public Document getDocumentation() {
        return documentation;
    }

    public Set<String> getTags() {
        // A read-only view that still shows tags added later.
        return Collections.unmodifiableSet(tags);
    }

    public ServerVersion getMinServerVersion() {
        return minServerVersion;
    }

    public ServerVersion getMinShellVersion() {
        return minShellVersion;
    }

    public ServerVersion getRemovedServerVersion() {
        return removedServerVersion;
    }

    public ServerVersion getRemovedShellVersion() {
        return removedShellVersion;
    }

    public Set<Product> getProducts() {
        // A read-only view of the current set.
        return Collections.unmodifiableSet(products);
    }

    @Override
    public String toString() {
        return name;
    }
}
