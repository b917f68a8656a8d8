package t3.common.verification;

import t3.common.usage.VerificationStatus;

/** The verification state of the signed-in account's email address. */
public class VerificationInfo {

    private final VerificationStatus status;

    /**
     * fetchStatus never passes null here, because valueOf either returns a constant or throws.
     */
    public VerificationInfo(VerificationStatus status) {
        this.status = status;
    }

    public VerificationStatus getStatus() {
        return status;
    }
}
