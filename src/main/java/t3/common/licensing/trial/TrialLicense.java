/*
 * Models a time-limited trial that grants the Enterprise edition, so getEdition yields ENTERPRISE
 * and isUltimate is true. Its status comes from two inputs: the date against the end date, and a
 * deactivated flag that LicenseHolder sets from the stored settings. The trial counts as active
 * only while neither applies.
 */
package t3.common.licensing.trial;

import java.time.Clock;
import java.time.LocalDate;
import java.util.EnumSet;

import t3.common.licensing.License;
import t3.common.licensing.LicenseStatus;
import t3.common.licensing.LicenseVisitor;
import t3.utils.Edition;
import t3.utils.SizeFormatter;

/**
 * A full product trial: every edition's features for a number of days from its start date,
 * unless the user deactivates it.
 */
public class TrialLicense implements License {

    private final LocalDate startDate;
    private final int days;
    private final boolean extended;
    /**
     * Volatile so a change of the flag is seen by threads reading the status; it is false until
     * set.
     */
    private volatile boolean deactivated;

    public TrialLicense(LocalDate startDate, int days, boolean extended) {
        this.startDate = startDate;
        this.days = days;
        this.extended = extended;
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.of(Edition.ENTERPRISE);
    }

    /** The last day the trial runs: a trial of n days runs from its start date for n days. */
    public LocalDate getEndDate() {
        // Subtracting one makes the start day the first of n: with 14 days the end is 13 days
        // after the start, and with 1 day it is the start date itself.
        return startDate.plusDays(days - 1L);
    }

    public int getDays() {
        return days;
    }

    public int getTrialDays() {
        return days;
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }

    /** True once the clock's date is past the end date. */
    public boolean isExpired(Clock clock) {
        // The Clock parameter lets a caller fix the date; the trial is still running on its end
        // date.
        return LocalDate.now(clock).isAfter(getEndDate());
    }

    @Override
    public boolean isExpired() {
        return isExpired(Clock.systemDefaultZone());
    }

    @Override
    public LicenseStatus getStatus() {
        // Expiry is checked first, so an ended trial reports EXPIRED even when it was also
        // deactivated.
        if (isExpired()) {
            return LicenseStatus.of(LicenseStatus.State.EXPIRED, "The trial ended on " + SizeFormatter.formatDate(getEndDate()) + ".");
        }
        if (deactivated) {
            return LicenseStatus.of(LicenseStatus.State.DEACTIVATED, "The trial was deactivated.");
        }
        return LicenseStatus.valid("The trial runs until " + SizeFormatter.formatDate(getEndDate()) + ".");
    }

    @Override
    public boolean isTrial() {
        return true;
    }

    @Override
    public boolean isTrialActive() {
        return isActive();
    }

    @Override
    public String getName() {
        return "TRIAL";
    }

    @Override
    public String getDisplayName() {
        return "Full Product Trial";
    }

    @Override
    public String getDisplayInfoString() {
        return getDisplayName() + " (until " + SizeFormatter.formatDate(getEndDate()) + ")";
    }

    @Override
    public String toCrashReportEditionFieldText() {
        return "trial";
    }
}
