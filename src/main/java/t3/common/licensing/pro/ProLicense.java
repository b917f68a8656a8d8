/*
 * Adds subscription, company and support details to a StandardLicense and derives its status from
 * the expiry date alone; accept dispatches to the visitor's ProLicense overload.
 */
package t3.common.licensing.pro;

import java.time.LocalDate;

import t3.common.license.StandardLicense;
import t3.common.license.pro.SupportType;
import t3.common.licensing.LicenseStatus;
import t3.common.licensing.LicenseVisitor;
import t3.utils.Edition;
import t3.utils.SizeFormatter;

/**
 * A licence bought as a key, either a subscription or a licence with updates until the expiry
 * date. It is active until that date.
 */
public class ProLicense extends StandardLicense {

    private final boolean subscription;
    private final String company;
    private final SupportType supportType;

    public ProLicense(String licenseId, String displayName, Edition edition, LocalDate expiryDate, boolean shortTerm,
            boolean subscription, String company, SupportType supportType) {
        super(licenseId, displayName, edition, expiryDate, shortTerm);
        this.subscription = subscription;
        this.company = company;
        this.supportType = supportType;
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public LicenseStatus getStatus() {
        // isExpired uses the system clock's day count: on the expiry day itself the count is 0 and
        // the licence stays valid, and from the next day it is -1 and expired. A null date never
        // expires, so formatDate only gets a real date here.
        if (isExpired()) {
            return LicenseStatus.of(LicenseStatus.State.EXPIRED, "This license expired on " + SizeFormatter.formatDate(getExpiryDate()) + ".");
        }
        // The valid message is the display name plus a full stop.
        return LicenseStatus.valid(getDisplayName() + ".");
    }

    @Override
    public String getName() {
        return "PRO_LICENSE";
    }

    /**
     * Same value as getExpiryDate.
     */
    public LocalDate getExpirationDate() {
        return getExpiryDate();
    }

    public boolean isSubscription() {
        return subscription;
    }

    public String getCompany() {
        return company;
    }

    public SupportType getSupportType() {
        return supportType;
    }
}
