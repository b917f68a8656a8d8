package t3.common.usage;

/** Whether the signed-in account's email address is verified. */
public enum VerificationStatus {
    /**
     * The names must match the status strings the services send, because valueOf parses them.
     */
    UNVERIFIED,
    VERIFIED,
    /** Verified once, but the address must be verified again. */
    NEEDS_REVERIFICATION
}
