package app.compare;

/**
 * How a field name of a comparison list is matched: match fields use N_A; compare and ignored
 * fields match either the exact dotted path or the field name at any depth.
 */
public enum OccurrenceMode
{
    /**
     * The names are stored by toNameList and read back with valueOf, so renaming a constant breaks
     * stored lists.
     */
    N_A, ABSOLUTE_PATH, ANY_OCCURRENCE
}
