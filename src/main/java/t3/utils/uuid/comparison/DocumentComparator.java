/*
 * Compares two composite-key documents by walking both structures in step. Numbers go to
 * PairComparator under the given config, maps are compared by matching entries position by
 * position, lists element by element, and byte arrays by content. Anything else uses
 * Objects.equals.
 */
package t3.utils.uuid.comparison;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bson.Document;

import app.compare.ComparisonConfig;
import t3.progress.PairComparator;

/**
 * Equality of composite key documents (such as a compound _id) under a comparison's number rules.
 */
public final class DocumentComparator
{
    private DocumentComparator()
    {
    }

    /** True when both documents hold the same fields, in the same order, with equal values. */
    public static boolean compare(Document a, Document b, ComparisonConfig config)
    {
        return valuesEqual(a, b, config);
    }

    private static boolean valuesEqual(Object a, Object b, ComparisonConfig config)
    {
        // Checked first, so two numbers of different Java types are still compared under the
        // config's number rules.
        if (a instanceof Number && b instanceof Number) return PairComparator.numbersEqual((Number) a, (Number) b, config);
        if (a instanceof Map && b instanceof Map)
        {
            Map<?, ?> x = (Map<?, ?>) a;
            Map<?, ?> y = (Map<?, ?>) b;
            // Keys are matched by position, not looked up, so {a:1, b:2} and {b:2, a:1} count as
            // unequal. The size check means j has an entry for every step of i.
            if (x.size() != y.size()) return false;
            Iterator<? extends Map.Entry<?, ?>> i = x.entrySet().iterator();
            Iterator<? extends Map.Entry<?, ?>> j = y.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry<?, ?> e = i.next();
                Map.Entry<?, ?> f = j.next();
                if (!Objects.equals(e.getKey(), f.getKey()) || !valuesEqual(e.getValue(), f.getValue(), config)) return false;
            }
            return true;
        }
        if (a instanceof List && b instanceof List)
        {
            List<?> x = (List<?>) a;
            List<?> y = (List<?>) b;
            if (x.size() != y.size()) return false;
            for (int k = 0; k < x.size(); k++)
            {
                // Recursion handles nested documents and arrays to any depth.
                if (!valuesEqual(x.get(k), y.get(k), config)) return false;
            }
            return true;
        }
        // Arrays need a content check; Objects.equals on arrays compares only identity.
        if (a instanceof byte[] && b instanceof byte[]) return java.util.Arrays.equals((byte[]) a, (byte[]) b);
        // Also decides mixed kinds, such as a map against a list, and null against null.
        return Objects.equals(a, b);
    }
}
