/*
 * Names the three field-selection modes and maps a stored name back to one.
 */
package app.compare;

public enum CompareMode
{
    ALL_FIELDS, SPECIFIC_FIELDS, IGNORE_FIELDS;

    /**
     * Exact, case-sensitive name match; null or an unknown name such as "all_fields" falls back to
     * ALL_FIELDS.
     */
    public static CompareMode fromString(final String descId)
    {
        if (ALL_FIELDS.toString().equals(descId))
        {
            return CompareMode.ALL_FIELDS;
        }
        else if (SPECIFIC_FIELDS.toString().equals(descId))
        {
            return CompareMode.SPECIFIC_FIELDS;
        }
        else if (IGNORE_FIELDS.toString().equals(descId))
        {
            return CompareMode.IGNORE_FIELDS;
        }
        else
        {
            return CompareMode.ALL_FIELDS;
        }
    }
}
