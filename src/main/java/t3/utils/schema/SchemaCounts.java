/*
 * Per schema node, counts how often each field type and parent type occurs.
 */
package t3.utils.schema;

import java.util.HashMap;
import java.util.Map;

public class SchemaCounts {
    public final Map typeCounts = new HashMap();
    public final Map nestedTypeCounts = new HashMap();
}
