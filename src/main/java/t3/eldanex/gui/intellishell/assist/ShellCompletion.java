package t3.eldanex.gui.intellishell.assist;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;

import t3.utils.HelpEntry;
import t3.utils.completion.HelpCatalog;
import t3.utils.docs.model.DocSection;
import t3.utils.completion.NameSegment;
import t3.utils.connman.version.ServerVersion;

/**
 * Content assist of the shell editor: the dotted chain at the caret (NameSegment) tells the
 * context, the help catalogue gives the entries of that context which the server version has, and
 * each entry's help text comes from its documentation.
 */
public final class ShellCompletion {

    private ShellCompletion() {
    }

    /** The entries whose name starts with the name part typed before the caret. */
    public static List<HelpEntry> complete(String text, int caret, ServerVersion server) {
        // The caret must lie within 0..text.length(); only the text before it is parsed.
        String before = text.substring(0, caret);
        NameSegment leaf = NameSegment.parseDotted(before, "", caret);
        String prefix = leaf == null ? "" : leaf.getName();
        int start = leaf == null ? caret : leaf.getStartIndex();
        // A dotted parent such as db.c gives its own context. A bare name after a dot takes the
        // result type of the call before it, as in db.c.find(). Otherwise it is the top level. A
        // dot after anything unresolved gives no contexts and so no entries.
        Set<String> contexts = leaf != null && leaf.getParent() != null ? typesOfChain(leaf.getParent())
                : precededByDot(before, start) >= 0 ? typesBefore(before, precededByDot(before, start)) : Set.of("root");
        List<HelpEntry> result = new ArrayList<>();
        // Names already offered. The first entry of a name wins, so a context's own entry hides a
        // root helper of the same name.
        Set<String> names = new LinkedHashSet<>();
        List<Object> lists = new ArrayList<>();
        for (String context : contexts) {
            // A context missing from the catalogue adds null, which the loop below skips.
            lists.add(HelpCatalog.contextHelp.get(context));
            // at the top level the shell helpers and the BSON functions are offered too
            if (context.equals("root")) {
                lists.add(HelpCatalog.shellHelpers);
                lists.add(HelpCatalog.functionHelpers);
            }
        }
        for (Object entries : lists) {
            if (entries == null)
                continue;
            for (Object each : (List<?>) entries) {
                HelpEntry entry = (HelpEntry) each;
                // names.add comes last, so an entry the server lacks doesn't hold its name back
                // from an entry of a later list.
                if (entry.getName().startsWith(prefix) && available(entry, server) && names.add(entry.getName()))
                    result.add(entry);
            }
        }
        return result;
    }

    /** Whether the server of this version has the entry (no version known: all entries). */
    static boolean available(HelpEntry entry, ServerVersion server) {
        if (server == null)
            return true;
        // The minimum version is inclusive and the removal version exclusive. An entry removed in
        // 5.0 is offered to 4.4 but not to 5.0.
        return (entry.getMinServerVersion() == null || server.compareTo(entry.getMinServerVersion()) >= 0)
                && (entry.getRemovedServerVersion() == null || server.compareTo(entry.getRemovedServerVersion()) < 0);
    }

    /** Signature, description and example of the entry, as shown next to the proposal. */
    public static String helpText(HelpEntry entry) {
        // An entry without a signature is labelled by its name.
        StringBuilder text = new StringBuilder(entry.getSignature() == null || entry.getSignature().isEmpty() ? entry.getName() : entry.getSignature());
        Document doc = entry.getDocumentation();
        if (doc != null) {
            List<Document> elements = doc.getList("elements", Document.class);
            if (elements != null)
                for (Document element : elements)
                    text.append("\n\n").append(element.getString("value"));
            if (doc.getString("link") != null)
                text.append("\n\n").append(doc.getString("link"));
        }
        return text.toString();
    }

    /** The same help as markdown: the signature as a heading, examples as code, the link last. */
    public static String helpMarkup(HelpEntry entry) {
        StringBuilder text = new StringBuilder("### ").append(entry.getSignature() == null || entry.getSignature().isEmpty() ? entry.getName() : entry.getSignature());
        Document doc = entry.getDocumentation();
        if (doc != null) {
            List<Document> elements = doc.getList("elements", Document.class);
            if (elements != null)
                for (Document element : elements)
                    text.append(DocSection.EXAMPLE.toString().equals(element.getString("type")) ? "\n\n    " + element.getString("value").replace("\n", "\n    ")
                            : "\n\n" + element.getString("value"));
            if (doc.getString("link") != null)
                text.append("\n\n[Documentation](").append(doc.getString("link")).append(")");
        }
        return text.toString();
    }

    // offset of the dot just before the given offset (blanks between allowed), else -1
    private static int precededByDot(String text, int offset) {
        int k = offset - 1;
        while (k >= 0 && Character.isWhitespace(text.charAt(k)))
            k--;
        // Offset 0, or only whitespace before it, gives -1.
        return k >= 0 && text.charAt(k) == '.' ? k : -1;
    }

    // the result types of the expression that ends just before offset (a call such as db.c.find(...))
    private static Set<String> typesBefore(String text, int offset) {
        int k = offset - 1;
        while (k >= 0 && Character.isWhitespace(text.charAt(k)))
            k--;
        // Only a call result has a type, so anything but a closing parenthesis before the dot
        // gives no types.
        if (k < 0 || text.charAt(k) != ')')
            return Set.of();
        int open = matchingOpen(text, k);
        if (open < 0)
            return Set.of();
        NameSegment method = NameSegment.parseDotted(text.substring(0, open), "", open);
        if (method == null)
            return Set.of();
        // The method's receiver is resolved the same way, recursing through chained calls such as
        // db.c.find().sort(). Each step moves left, so the recursion ends.
        Set<String> receivers = method.getParent() != null ? typesOfChain(method.getParent())
                : precededByDot(text, method.getStartIndex()) >= 0 ? typesBefore(text, precededByDot(text, method.getStartIndex())) : Set.of();
        Set<String> types = new LinkedHashSet<>();
        for (String receiver : receivers) {
            // mongoCompletions maps a receiver type to its methods, each with a set of result
            // types. A method unknown for the receiver adds nothing.
            Map<?, ?> methods = (Map<?, ?>) HelpCatalog.mongoCompletions.get(receiver);
            if (methods != null && methods.get(method.getName()) != null)
                for (Object type : (Set<?>) methods.get(method.getName()))
                    types.add((String) type);
        }
        return types;
    }

    /**
     * Walks left from the closing parenthesis at close, counting nesting, and returns the index of
     * its opening one. It returns -1 when none balances it.
     */
    private static int matchingOpen(String text, int close) {
        int depth = 0;
        for (int k = close; k >= 0; k--) {
            char c = text.charAt(k);
            if (c == ')')
                depth++;
            else if (c == '(' && --depth == 0)
                return k;
        }
        return -1;
    }

    // the context of a name chain: db is the database, db.name a collection, rs and sh their helpers
    private static Set<String> typesOfChain(NameSegment last) {
        List<NameSegment> chain = last.toList();
        String root = chain.get(0).getName();
        // db alone is the database and db.x a collection. A third name, as in db.x.y, gives no
        // context and no proposals.
        if (root.equals("db"))
            return chain.size() == 1 ? Set.of("database") : chain.size() == 2 ? Set.of("collection") : Set.of();
        // rs and sh have help only under their own context name, e.g. root.rs.
        if (chain.size() == 1 && (root.equals("rs") || root.equals("sh")))
            return Set.of("root." + root);
        return Set.of();
    }
}
