/*
 * Stands for a signed-in account without a licence: it grants only the Free edition and reports
 * NO_ACCOUNT, so isActive is false and the status is neither listed nor a problem.
 */
package t3.common.licensing;

import java.util.EnumSet;

import t3.utils.Edition;

/**
 * The state of an account that is signed in but holds no licence: nothing beyond Free.
 */
public class AccountLicense implements License {

    private final String accountEmail;

    public AccountLicense(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public EnumSet getEditions() {
        return EnumSet.of(Edition.FREE);
    }

    @Override
    public LicenseStatus getStatus() {
        // The message names the account email, unlike the fixed text of LicenseStatus.noAccount.
        return LicenseStatus.of(LicenseStatus.State.NO_ACCOUNT, "The account " + accountEmail + " holds no license.");
    }

    @Override
    public boolean isNone() {
        // Matches what the default would derive from the NO_ACCOUNT status.
        return true;
    }

    @Override
    public String getName() {
        return "NONE";
    }

    @Override
    public String getDisplayName() {
        return "No license";
    }

    @Override
    public String getDisplayInfoString() {
        return getDisplayName() + " (" + accountEmail + ")";
    }

    @Override
    public String toCrashReportEditionFieldText() {
        return "none";
    }
}
