package t3.common.licensing;

/**
 * The state of a licence, with a message for the user.
 */
public final class LicenseStatus {

    /**
     * isListed and isProblem test constants one by one. A new state is listed and counts as a
     * problem unless added there.
     */
    public enum State {
        VALID,
        /** No account is signed in. */
        NO_ACCOUNT,
        EXPIRED,
        DEACTIVATED,
        /** A key in a format that is no longer accepted. */
        DEPRECATED,
        OVER_USAGE_LIMIT,
        SEAT_MISSING,
        /** The licence server has not confirmed the licence yet. */
        OFFLINE_PENDING
    }

    private final State state;
    private final String message;

    private LicenseStatus(State state, String message) {
        this.state = state;
        this.message = message;
    }

    public static LicenseStatus of(State state, String message) {
        return new LicenseStatus(state, message);
    }

    public static LicenseStatus valid(String message) {
        return new LicenseStatus(State.VALID, message);
    }

    public static LicenseStatus noAccount() {
        return new LicenseStatus(State.NO_ACCOUNT, "Not signed in.");
    }

    public State getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return state == State.VALID;
    }

    /** Listed in the licence overview; a licence without an account is not. */
    public boolean isListed() {
        // Only NO_ACCOUNT is left out; expired, deactivated and other failing licences are listed.
        return state != State.NO_ACCOUNT;
    }

    /** Something the user has to act on: anything but valid or merely signed out. */
    public boolean isProblem() {
        // EXPIRED, DEACTIVATED, DEPRECATED, OVER_USAGE_LIMIT, SEAT_MISSING and OFFLINE_PENDING all
        // count.
        return state != State.VALID && state != State.NO_ACCOUNT;
    }

    public boolean isDeprecated() {
        return state == State.DEPRECATED;
    }

    public boolean isOverUsageLimit() {
        return state == State.OVER_USAGE_LIMIT;
    }

    public boolean isSeatMissing() {
        return state == State.SEAT_MISSING;
    }

    public boolean isOfflinePending() {
        return state == State.OFFLINE_PENDING;
    }

    @Override
    public String toString() {
        // noAccount() prints "NO_ACCOUNT: Not signed in.".
        return state + ": " + message;
    }
}
