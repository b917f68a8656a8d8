package app.compare;

import java.util.Objects;

/**
 * One field of a match, compare or ignored list: its dotted name and how it is matched.
 */
public class FieldSpec
{
    /**
     * Both fields are public and mutable; the table editors write them in place.
     */
    public String fieldName;
    public OccurrenceMode occurrence;

    public FieldSpec(String fieldName, OccurrenceMode occurrence)
    {
        this.fieldName = fieldName;
        this.occurrence = occurrence;
    }

    public FieldSpec(FieldSpec other)
    {
        this(other.fieldName, other.occurrence);
    }

    /**
     * Whether a node at this dotted path is this field or lies inside it. Array indexes in the
     * path are skipped, so "a.b" also covers "a.0.b".
     */
    public boolean covers(String dottedPath)
    {
        // A null or empty name covers nothing.
        if (fieldName == null || fieldName.isEmpty()) return false;
        if (occurrence == OccurrenceMode.ANY_OCCURRENCE)
        {
            // Any occurrence compares single segments, so a dotted name never matches this way;
            // "b" covers "a.b", "a.0.b" and "a.b.c" but not "ab".
            for (String segment : dottedPath.split("\\."))
            {
                if (segment.equals(fieldName)) return true;
            }
            return false;
        }
        // Strips numeric segments after a dot: "a.0.b.12" becomes "a.b"; a numeric first segment
        // stays.
        String path = dottedPath.replaceAll("\\.\\d+(?=\\.|$)", "");
        // The added "." keeps "a.b" from covering "a.bc".
        return path.equals(fieldName) || path.startsWith(fieldName + ".");
    }

    /** Whether a node at this path lies on the way to this field (so it must be looked into). */
    public boolean leadsTo(String dottedPath)
    {
        // A name that may match at any depth can lie below any node.
        if (occurrence == OccurrenceMode.ANY_OCCURRENCE) return true;
        String path = dottedPath.replaceAll("\\.\\d+(?=\\.|$)", "");
        // Only strict ancestors lead to the field: "a" leads to "a.b", "a.b" itself does not, and
        // a null name leads nowhere.
        return fieldName != null && fieldName.startsWith(path + ".");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof FieldSpec)) return false;
        FieldSpec that = (FieldSpec) o;
        return Objects.equals(fieldName, that.fieldName) && occurrence == that.occurrence;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(fieldName, occurrence);
    }

    @Override
    public String toString()
    {
        return fieldName;
    }
}
