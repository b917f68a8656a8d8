/*
 * Describes the free edition licence that LicenseManager hands out: it covers only Edition.FREE.
 * It is valid whenever AccountManager holds account details and otherwise reports that there is no
 * account. Its name, display texts and crash-report field are fixed strings, and accept lets a
 * LicenseVisitor handle it, returning the visitor's result.
 */
package t3.common.license;

import java.util.EnumSet;

import t3.common.account.AccountManager;
import t3.common.licensing.LicenseStatus;
import t3.common.licensing.License;
import t3.common.licensing.LicenseVisitor;
import t3.utils.Edition;

public class FreeLicense implements License {

    private final LicenseManager licenseManager;
    /**
     * Read on every getStatus call, so the status follows changes to the account details.
     */
    private final AccountManager accountManager = AccountManager.INSTANCE;

    public FreeLicense(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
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
        if (accountManager.getAccountDetails() == null) {
            return LicenseStatus.noAccount();
        }
        return LicenseStatus.valid("Studio 3T Free License.");
    }

    @Override
    public String toString() {
            return "free";
    }

    @Override
    public String getName() { return "FREE_LICENSE";}

    @Override
    public String getDisplayName() { return "Studio 3T Free"; }

    @Override
    public String getDisplayInfoString() {
       return getDisplayName();
    }

    @Override
    public String toCrashReportEditionFieldText() {
        return toString();
    }

}
