package t3.utils.docs.model;

/**
 * Kinds of section in a help document; the name is stored as the section's type.
 */
public enum DocSection {
    /**
     * Renaming a constant changes the stored type of its sections.
     */
    DESCRIPTION,
    EXAMPLE
}
