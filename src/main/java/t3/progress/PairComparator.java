/*
 * Walks a source and a target document tree side by side, setting a DiffStatus on every node and
 * one IDENTICAL or DIFFERING verdict on both roots. compare refills the ignored-field list, then
 * compareChildren recurses over the union of child names and builds dotted paths. isCompared
 * filters those paths by the ignored list and the compare mode, mark sets one status on a whole
 * subtree, and valuesEqual and numbersEqual decide leaf values. The ignored list is instance state
 * refilled by each compare call, so one instance should not run two comparisons at the same time.
 */
package t3.progress;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bson.types.Decimal128;

import app.compare.CompareMode;
import app.compare.ComparisonConfig;
import app.compare.ConflictList;
import app.compare.FieldSpec;
import t3.utils.document.ContainerField;
import t3.utils.document.DiffStatus;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;

/**
 * Compares a source and a target document tree and marks every node with its DiffStatus,
 * following the comparison settings: the compare mode and its field lists, ignored fields,
 * whether numbers of different types are equal, float tolerance and null-as-missing.
 */
public class PairComparator
{
    private final ComparisonConfig config;
    private final List<FieldSpec> ignored = new ArrayList<>();

    public PairComparator(ComparisonConfig config)
    {
        this.config = config;
    }

    /**
     * Marks both trees and sets each root IDENTICAL or DIFFERING.
     */
    public void compare(RootDocument source, RootDocument target, ConflictList ignoredFields)
    {
        // Clearing first keeps ignored fields from an earlier compare call out of this one; the
        // config's own ignored fields are added only in IGNORE_FIELDS mode.
        ignored.clear();
        if (ignoredFields != null) ignored.addAll(ignoredFields);
        if (config.getCompareMode() == CompareMode.IGNORE_FIELDS) ignored.addAll(config.getIgnoredFields());
        // The root path is empty, so top-level fields get their bare names as paths.
        boolean same = compareChildren(source, target, "");
        source.setStatus(same ? DiffStatus.IDENTICAL : DiffStatus.DIFFERING);
        target.setStatus(same ? DiffStatus.IDENTICAL : DiffStatus.DIFFERING);
    }

    private boolean compareChildren(DocumentNode source, DocumentNode target, String path)
    {
        // Source names come first in source order, then names only the target has; a name on both
        // sides is visited once.
        Set<String> names = new LinkedHashSet<>();
        for (Object c : source.getChildren()) names.add(((DocumentNode) c).getName());
        for (Object c : target.getChildren()) names.add(((DocumentNode) c).getName());
        boolean same = true;
        for (String name : names)
        {
            // Example: child "b" under path "a" gets the path "a.b".
            String childPath = path.isEmpty() ? name : path + "." + name;
            DocumentNode s = source.getChild(name);
            DocumentNode t = target.getChild(name);
            // The source node is used for the container check when it exists. A field left out of
            // the comparison is marked IDENTICAL with its subtree and does not change the result.
            if (!isCompared(childPath, s != null ? s : t))
            {
                mark(s, DiffStatus.IDENTICAL);
                mark(t, DiffStatus.IDENTICAL);
                continue;
            }
            // With null-as-missing, a null leaf facing an absent field is marked IDENTICAL and
            // dropped, so the name counts as missing on both sides and is skipped.
            if (config.isTreatNullAsMissing())
            {
                if (s != null && isNull(s) && t == null) s = markAndDrop(s);
                if (t != null && isNull(t) && s == null) t = markAndDrop(t);
                if (s == null && t == null) continue;
            }
            // A field on one side only marks that side's subtree and makes the trees differ.
            if (t == null)
            {
                mark(s, DiffStatus.SOURCE_ONLY);
                same = false;
            }
            else if (s == null)
            {
                mark(t, DiffStatus.TARGET_ONLY);
                same = false;
            }
            else
            {
                boolean equal;
                // Recursion happens only when both are containers of the same kind, both FieldNode
                // or both not; a container against a value, or against the other kind, makes both
                // subtrees DIFFERING.
                if (s instanceof ContainerField && t instanceof ContainerField
                        && (s instanceof FieldNode) == (t instanceof FieldNode))
                {
                    equal = compareChildren(s, t, childPath);
                }
                else if (s instanceof ContainerField || t instanceof ContainerField)
                {
                    mark(s, DiffStatus.DIFFERING);
                    mark(t, DiffStatus.DIFFERING);
                    equal = false;
                }
                else
                {
                    equal = valuesEqual(s, t);
                }
                // Set after the recursion, so a container is DIFFERING when any compared child
                // below it differs.
                s.setMatchMode(equal ? DiffStatus.IDENTICAL : DiffStatus.DIFFERING);
                t.setMatchMode(equal ? DiffStatus.IDENTICAL : DiffStatus.DIFFERING);
                same &= equal;
            }
        }
        return same;
    }

    /**
     * Returns null so the caller can mark the node and drop it in one assignment.
     */
    private static DocumentNode markAndDrop(DocumentNode node)
    {
        node.setMatchMode(DiffStatus.IDENTICAL);
        return null;
    }

    private static boolean isNull(DocumentNode node)
    {
        // Only a leaf can count as null; a container never does, whatever its value reads.
        return !(node instanceof ContainerField) && node.getValue() == null;
    }

    /** Whether a field at this path takes part in the comparison. */
    private boolean isCompared(String path, DocumentNode node)
    {
        // Ignored specs are checked first, so they win over the fields listed for SPECIFIC_FIELDS.
        for (FieldSpec spec : ignored)
        {
            if (spec.covers(path)) return false;
        }
        if (config.getCompareMode() != CompareMode.SPECIFIC_FIELDS) return true;
        for (FieldSpec spec : config.getComparisonFields())
        {
            if (spec.covers(path)) return true;
            // A container that a listed spec leads to stays compared, so the recursion can reach
            // the listed fields below it.
            if (node instanceof ContainerField && spec.leadsTo(path)) return true;
        }
        return false;
    }

    private static void mark(DocumentNode node, DiffStatus status)
    {
        if (node == null) return;
        // Sets one status on every node that getDescendantsPreOrder returns; a null node, an
        // absent side, is skipped.
        for (Object o : node.getDescendantsPreOrder())
        {
            ((DocumentNode) o).setMatchMode(status);
        }
    }

    private boolean valuesEqual(DocumentNode s, DocumentNode t)
    {
        Object a = s.getValue();
        Object b = t.getValue();
        // Numbers skip the type check below, so an Integer 1 and a Long 1 can match when the
        // config allows it; other values need the same type and equal values.
        if (a instanceof Number && b instanceof Number) return numbersEqual((Number) a, (Number) b, config);
        return s.getType() == t.getType() && s.valueEquals(t);
    }

    /**
     * Numbers of different types are equal only when the config says so; floating values may be
     * compared with the relative tolerance of the config.
     */
    public static boolean numbersEqual(Number a, Number b, ComparisonConfig config)
    {
        // Different numeric classes fail at once unless the config treats them as equal.
        if (a.getClass() != b.getClass() && !config.isNumbersEqual()) return false;
        boolean floating = isFloating(a) || isFloating(b);
        // The tolerance is relative to the larger magnitude: with tolerance 0.01, the values 100.0
        // and 100.5 get the limit 100.5 * 0.01 = 1.005, and the difference 0.5 passes.
        if (floating && config.isCompareFloatsWithTolerance())
        {
            double x = a.doubleValue();
            double y = b.doubleValue();
            // Checked first because two equal infinities would otherwise give a NaN difference,
            // which passes no comparison.
            if (x == y) return true;
            double tolerance = config.getFloatTolerance() * Math.max(Math.abs(x), Math.abs(y));
            return Math.abs(x - y) <= tolerance;
        }
        if (a.getClass() == b.getClass()) return a.equals(b);
        // Mixed classes compare as BigDecimal, so Long 1 and Double 1.0 are equal; if either side
        // cannot convert, the doubles are compared instead.
        BigDecimal x = toBigDecimal(a);
        BigDecimal y = toBigDecimal(b);
        return x != null && y != null ? x.compareTo(y) == 0 : a.doubleValue() == b.doubleValue();
    }

    private static boolean isFloating(Number n)
    {
        return n instanceof Double || n instanceof Float || n instanceof Decimal128;
    }

    private static BigDecimal toBigDecimal(Number n)
    {
        try
        {
            if (n instanceof Decimal128) return ((Decimal128) n).bigDecimalValue();
            // The string form keeps a Double's short decimal form, so 0.1 becomes 0.1 and not its
            // binary expansion.
            return new BigDecimal(n.toString());
        }
        catch (RuntimeException e)
        {
            // NaN, infinities and Decimal128 special values
            return null;
        }
    }
}
