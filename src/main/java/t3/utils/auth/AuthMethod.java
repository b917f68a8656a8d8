package t3.utils.auth;

/**
 * Ways to authenticate in an {@link AbstractAuthPanel}, in the order its method combo lists them.
 */
public enum AuthMethod {
    /**
     * Order matters: the method combo lists these in declaration order.
     */
    PASSWORD("Password"), PRIVATE_KEY("Private key");

    private final String label;

    AuthMethod(String label) {
        this.label = label;
    }

    /** The name shown in the method combo. */
    public String getLabel() {
        return label;
    }
}
