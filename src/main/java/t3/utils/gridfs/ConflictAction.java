package t3.utils.gridfs;

/**
 * Enumerates the potential actions to take when there is a naming conflict.
 */
public enum ConflictAction {
    /**
     * These constants carry no data beyond their name and ordinal.
     */
    CREATE_COPY, OVERWRITE, SKIP, BREAK
}
