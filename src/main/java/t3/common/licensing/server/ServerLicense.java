package t3.common.licensing.server;

import java.time.LocalDate;

import t3.common.license.StandardLicense;
import t3.common.licensing.LicenseStatus;
import t3.common.licensing.LicenseVisitor;
import t3.utils.Edition;
import t3.utils.SizeFormatter;

/**
 * A licence the licence server issued to the signed-in account. The server decides its status
 * (seat, usage limit, confirmation); a licence that is not perpetual also expires on its date.
 */
public class ServerLicense extends StandardLicense {

    private final String accountEmail;
    private final String subscriptionId;
    private final boolean perpetual;
    private final boolean requiresLogin;
    private final LicenseStatus serverStatus;

    /**
     * The arguments come in a different order from the fields: perpetual precedes accountEmail and
     * subscriptionId.
     */
    public ServerLicense(String licenseId, String displayName, Edition edition, LocalDate expiryDate, boolean shortTerm,
            boolean perpetual, String accountEmail, String subscriptionId, boolean requiresLogin, LicenseStatus serverStatus) {
        super(licenseId, displayName, edition, expiryDate, shortTerm);
        this.perpetual = perpetual;
        this.accountEmail = accountEmail;
        this.subscriptionId = subscriptionId;
        this.requiresLogin = requiresLogin;
        this.serverStatus = serverStatus;
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public LicenseStatus getStatus() {
        // Expiry is checked first, so a dated licence past its date shows EXPIRED whatever the
        // server said.
        if (isExpired()) {
            return LicenseStatus.of(LicenseStatus.State.EXPIRED, "This license expired on " + SizeFormatter.formatDate(getExpiryDate()) + ".");
        }
        // Otherwise the server's status is returned as given.
        return serverStatus;
    }

    @Override
    public boolean isExpired() {
        // A perpetual licence never expires, even with a past date.
        return !perpetual && super.isExpired();
    }

    @Override
    public String getName() {
        return "SERVER_LICENSE";
    }

    public boolean isPerpetual() {
        return perpetual;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    /** True when the licence is only confirmed after the user signs in again. */
    public boolean requiresLogin() {
        return requiresLogin;
    }
}
