package t3.utils;

/**
 * The shells a help entry can exist in: the legacy mongo shell and mongosh.
 */
public enum Product {
    MONGO,
    /**
     * An entry with no onlyIn call belongs to both constants.
     */
    MONGOSH
}
