package app.compare;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ordered list of field specs (match, compare or ignored fields of a comparison).
 */
public class ConflictList extends ArrayList<FieldSpec>
{
    public ConflictList()
    {
    }

    /**
     * Copies each FieldSpec, because the specs are mutable in place and edits to this copy must
     * not reach the other list.
     */
    public ConflictList(ConflictList other)
    {
        for (FieldSpec spec : other)
        {
            add(new FieldSpec(spec));
        }
    }

    /**
     * Reads the form written by toNameList; a plain string is a field on its absolute path. A
     * null list gives null.
     */
    public static ConflictList fromList(List list)
    {
        // Null stays null rather than becoming an empty list, so callers can tell an absent list
        // from an empty one.
        if (list == null) return null;
        ConflictList result = new ConflictList();
        for (Object entry : list)
        {
            if (entry instanceof Map)
            {
                Map m = (Map) entry;
                Object mode = m.get("occurrence");
                // A map without "occurrence" means ABSOLUTE_PATH; an unknown name makes valueOf
                // throw IllegalArgumentException.
                result.add(new FieldSpec((String) m.get("fieldName"),
                        mode == null ? OccurrenceMode.ABSOLUTE_PATH : OccurrenceMode.valueOf(mode.toString())));
            }
            else if (entry != null)
            {
                // Null entries are dropped; any other non-map entry is taken by its toString.
                result.add(new FieldSpec(entry.toString(), OccurrenceMode.ABSOLUTE_PATH));
            }
        }
        return result;
    }

    /** Each field as a map of its name and occurrence mode, so fromList restores it whole. */
    public List toNameList()
    {
        List<Map<String, String>> names = new ArrayList<>();
        for (FieldSpec spec : this)
        {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("fieldName", spec.fieldName);
            // A null occurrence is written as N_A, which fromList reads back as N_A, not null.
            m.put("occurrence", (spec.occurrence == null ? OccurrenceMode.N_A : spec.occurrence).name());
            names.add(m);
        }
        return names;
    }

    public void removeAt(int index)
    {
        // Always removes by position, never by equality as remove(Object) would.
        remove(index);
    }

    public static void registerConverters(XStream stream)
    {
        stream.alias("conflictList", ConflictList.class);
        stream.alias("fieldSpec", FieldSpec.class);
    }
}
