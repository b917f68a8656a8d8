package t3.sharing;

/** The kinds of resources a shared folder holds; the description keys the usage counts. */
public enum ShareTarget {
    /**
     * The description is this kind's key in the usage counts, so changing it changes that key.
     */
    MONGODB_CONNECTION("connections"),
    SQL_CONNECTION("sqlConnections"),
    TASK("tasks"),
    BOOKMARK("queries");

    private final String description;

    ShareTarget(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
