package t3.utils.maps;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Checks maps read from stored settings for the keys they must hold.
 */
public final class KeyChecker
{
    private KeyChecker()
    {
    }

    /** The required keys the map lacks (empty when none). */
    public static Set<String> missingKeys(Set<String> required, Map map)
    {
        // Keeps the missing keys in the order the required set gives them.
        Set<String> missing = new LinkedHashSet<>();
        for (String key : required)
        {
            // A null map counts every required key as missing.
            if (map == null || !map.containsKey(key)) missing.add(key);
        }
        return missing;
    }
}
