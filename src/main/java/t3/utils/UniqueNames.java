package t3.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes names unique by appending " (2)", " (3)", ... .
 */
public final class UniqueNames {

    private UniqueNames() {
    }

    /**
     * Returns the name itself when it is not taken, otherwise the first free "name (n)", n >= 2.
     */
    public static String makeUnique(String name, Collection<String> taken) {
        if (!taken.contains(name)) {
            return name;
        }
        int n = 2;
        // Numbers already taken are skipped: with "a" and "a (2)" taken, "a" gives "a (3)".
        while (taken.contains(name + " (" + n + ")")) {
            n++;
        }
        return name + " (" + n + ")";
    }

    /**
     * Renames, in place and in list order, every item whose name is already used by an earlier
     * item with the same key.
     */
    public static <T> void ensureUnique(List<T> items, NameAdapter<T> adapter) {
        Map<String, Set<String>> namesByKey = new HashMap<>();
        for (T item : items) {
            // Names are compared only among items with the same key.
            Set<String> taken = namesByKey.computeIfAbsent(adapter.itemKey(item), k -> new HashSet<>());
            String name = adapter.itemName(item);
            String unique = makeUnique(name, taken);
            if (!unique.equals(name)) {
                adapter.applyName(item, unique);
            }
            // The new name is recorded too, so items "a", "a", "a (2)" become "a", "a (2)", "a (2)
            // (2)".
            taken.add(unique);
        }
    }
}
