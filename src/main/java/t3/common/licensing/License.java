package t3.common.licensing;

import java.util.EnumSet;

import t3.utils.Edition;

/**
 * A licence the program may run under: the Free licence, a key licence, a licence issued by the
 * licence server, or a trial. A licence grants its editions only while it is active.
 */
public interface License {

    Object accept(LicenseVisitor visitor);

    /**
     * The set is raw. getEdition casts each element to Edition, so elements of any other type
     * throw ClassCastException.
     */
    EnumSet getEditions();

    LicenseStatus getStatus();

    String getName();

    String getDisplayName();

    String getDisplayInfoString();

    String toCrashReportEditionFieldText();

    /** The largest edition the licence holds. */
    default Edition getEdition() {
        // An empty set gives FREE.
        Edition largest = Edition.FREE;
        for (Object edition : getEditions()) {
            if (((Edition) edition).includes(largest)) {
                largest = (Edition) edition;
            }
        }
        return largest;
    }

    default Edition getType() {
        return getEdition();
    }

    default boolean isActive() {
        // Only VALID counts as active; EXPIRED, DEACTIVATED, OFFLINE_PENDING and the rest do not.
        return getStatus().isValid();
    }

    default boolean isPro() {
        return getEdition() == Edition.PRO;
    }

    default boolean isUltimate() {
        // Ultimate is the ENTERPRISE edition.
        return getEdition() == Edition.ENTERPRISE;
    }

    default boolean isExpired() {
        return false;
    }

    /** True while the program holds no licence at all: no account is signed in. */
    default boolean isNone() {
        // By default only the NO_ACCOUNT state counts as none.
        return getStatus().getState() == LicenseStatus.State.NO_ACCOUNT;
    }

    default boolean isTrial() {
        return false;
    }

    default boolean isTrialActive() {
        return false;
    }
}
