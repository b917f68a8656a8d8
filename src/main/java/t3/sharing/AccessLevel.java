package t3.sharing;

/** A member's role in a shared folder, in menu order. */
public enum AccessLevel {
    /**
     * The constant name is what goes to and from the service as "access".
     */
    ADMIN("Admin"),
    READWRITE("Can edit"),
    READONLY("Can view");

    private final String displayName;

    AccessLevel(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
