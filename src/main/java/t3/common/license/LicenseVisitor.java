/*
 * Declares a label method for each licence kind, each taking that kind and returning the text an
 * implementer chooses for it.
 */
package t3.common.license;

import t3.common.licensing.AccountLicense;
import t3.common.licensing.OtherLicense;
import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.licensing.trial.TrialLicense;

/**
 * One label per licence kind.
 */
public interface LicenseVisitor {

    String registrationLabel(ProLicense license);

    String accountBasedLabel(ServerLicense license);

    String trialLabel(TrialLicense license);

    String freeLicenseLabel(FreeLicense license);

    /**
     * The no-licence label is for a signed-in account that holds no licence.
     */
    String noLicenseLabel(AccountLicense license);

    String roboLicenseLabel(OtherLicense license);
}
