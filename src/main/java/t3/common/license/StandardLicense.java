package t3.common.license;

import java.time.Clock;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.EnumSet;
import java.util.Locale;

import t3.common.licensing.License;
import t3.utils.Edition;

/**
 * A paid licence with an id, one edition and an expiry date (null for a licence that never
 * expires). Its expiry is computed from the date against the clock.
 */
public abstract class StandardLicense implements License {

    private final String licenseId;
    private final String displayName;
    private final Edition edition;
    /**
     * Null means the licence never expires.
     */
    private final LocalDate expiryDate;
    private final boolean shortTerm;

    protected StandardLicense(String licenseId, String displayName, Edition edition, LocalDate expiryDate, boolean shortTerm) {
        this.licenseId = licenseId;
        this.displayName = displayName;
        this.edition = edition;
        this.expiryDate = expiryDate;
        this.shortTerm = shortTerm;
    }

    public String getLicenseId() {
        return licenseId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getDisplayInfoString() {
        return displayName + " (" + licenseId + ")";
    }

    @Override
    public String toCrashReportEditionFieldText() {
        // Locale.ROOT keeps the lower-casing the same in every locale: ENTERPRISE gives
        // "enterprise".
        return edition.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public EnumSet getEditions() {
        // A StandardLicense always holds exactly one edition.
        return EnumSet.of(edition);
    }

    public LocalDate getExpiryDate() {
        return expiryDate;
    }

    /** Licences that run for weeks rather than years get a shorter warning before expiry. */
    public boolean isShortTerm() {
        return shortTerm;
    }

    /**
     * Whole days from today (by the clock) to the expiry date: 0 on the last day, negative once
     * expired, Integer.MAX_VALUE without an expiry date.
     */
    public int daysUntilExpiry(Clock clock) {
        if (expiryDate == null) {
            return Integer.MAX_VALUE;
        }
        // An expiry date three days ahead gives 3, the expiry day itself 0, the day after -1.
        return (int) ChronoUnit.DAYS.between(LocalDate.now(clock), expiryDate);
    }

    @Override
    public boolean isExpired() {
        // Uses the machine's time zone. The licence stays valid through the whole expiry day.
        return daysUntilExpiry(Clock.systemDefaultZone()) < 0;
    }
}
