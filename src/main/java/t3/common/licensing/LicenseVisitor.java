package t3.common.licensing;

import t3.common.license.FreeLicense;
import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.licensing.trial.TrialLicense;

/**
 * One operation per licence kind; {@link License#accept} picks the one for the licence.
 */
public interface LicenseVisitor {

    /**
     * Each licence class calls the overload for its own type from accept. A new kind needs an
     * overload here and in every implementation.
     */
    Object visit(FreeLicense license);

    Object visit(AccountLicense license);

    Object visit(OtherLicense license);

    Object visit(ProLicense license);

    Object visit(ServerLicense license);

    Object visit(TrialLicense license);
}
