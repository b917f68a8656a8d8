/*
 * Validates a collation document field by field and collects readable messages instead of stopping
 * at the first problem. A string locale is required and strength must be 1 to 5. caseFirst,
 * alternate and maxVariable must match exact strings, and the flag options must be booleans. Any
 * other field name is reported as unknown.
 */
package t3.eldanex.gui.index.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;

/** Checks a collation document against the fields and values the server accepts. */
public final class CollationChecks {

    /**
     * Consulted only in the default branch, where locale is the only one of these names that can
     * arrive.
     */
    private static final Set<String> FIELDS = Set.of("locale", "caseLevel", "caseFirst", "strength", "numericOrdering", "alternate",
            "maxVariable", "normalization", "backwards");

    /** The problems of the collation; empty when it is valid. */
    public static Collection<String> errors(FieldNode collation) {
        List<String> errors = new ArrayList<>();
        DocumentNode locale = collation.getChild("locale");
        if (locale == null || !(locale.getValue() instanceof String)) {
            errors.add("A collation needs a locale, e.g. \"en\" or \"simple\".");
        }
        for (Object child : collation.getChildren()) {
            DocumentNode node = (DocumentNode) child;
            Object value = node.getValue();
            switch (node.getName()) {
                case "strength":
                    // The number is truncated by intValue, so 2.7 counts as 2 and passes, while
                    // the string "2" fails.
                    if (!(value instanceof Number) || ((Number) value).intValue() < 1 || ((Number) value).intValue() > 5) {
                        errors.add("strength must be 1 to 5.");
                    }
                    break;
                case "caseFirst":
                    check(errors, node, value, "upper", "lower", "off");
                    break;
                case "alternate":
                    check(errors, node, value, "non-ignorable", "shifted");
                    break;
                case "maxVariable":
                    check(errors, node, value, "punct", "space");
                    break;
                case "caseLevel":
                case "numericOrdering":
                case "normalization":
                case "backwards":
                    if (!(value instanceof Boolean)) {
                        errors.add(node.getName() + " must be true or false.");
                    }
                    break;
                default:
                    // locale reaches this branch and is accepted; a name such as strenght adds an
                    // unknown field error.
                    if (!FIELDS.contains(node.getName())) {
                        errors.add("Unknown collation field " + node.getName() + ".");
                    }
            }
        }
        return errors;
    }

    private static void check(List<String> errors, DocumentNode node, Object value, String... allowed) {
        // Matching uses equals, so case and type matter: "Upper" or a number given for caseFirst
        // fails, with the message listing upper, lower, off.
        if (!List.of(allowed).contains(value)) {
            errors.add(node.getName() + " must be one of " + String.join(", ", allowed) + ".");
        }
    }

    private CollationChecks() {
    }
}
