package t3.common.usage;

import java.time.Duration;
import java.time.Instant;

/**
 * The account's usage token, as the usage service last issued it: the verification status of the
 * account's email address and how long the token is good for. Refreshes that failed since then are
 * counted.
 */
public class UsageToken {

    /** A token is refreshed once it has less than this left. */
    private static final Duration REFRESH_BEFORE_EXPIRY = Duration.ofHours(12);

    private final VerificationStatus verificationStatus;
    private final Instant expiry;
    /**
     * volatile, so a count raised by the refreshing thread is seen by readers on other threads.
     */
    private volatile int failedRefreshCount;

    public UsageToken(VerificationStatus verificationStatus, Instant expiry) {
        this.verificationStatus = verificationStatus;
        this.expiry = expiry;
    }

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    /** Negative once the token expired. */
    public Duration getTimeToExpiry() {
        // Example: an expiry five hours ahead gives PT5H; an expiry an hour ago gives PT-1H.
        return Duration.between(Instant.now(), expiry);
    }

    public boolean needsRefresh() {
        // With the 12-hour margin, a token with 11 hours left needs a refresh and one with 13 does
        // not; an expired token always does.
        return getTimeToExpiry().compareTo(REFRESH_BEFORE_EXPIRY) < 0;
    }

    public int getFailedRefreshCount() {
        return failedRefreshCount;
    }

    /**
     * Package-private: only the usage package counts failures.
     */
    void refreshFailed() {
        failedRefreshCount++;
    }
}
