/*
 * License visitor that turns each license kind into a fixed uppercase label. The license argument
 * is never read, so the label depends only on which method the visitor dispatch selects.
 */
package eldanex.mongodb.app;

import t3.common.licensing.AccountLicense;
import t3.common.license.LicenseVisitor;
import t3.common.licensing.OtherLicense;
import t3.common.licensing.server.ServerLicense;
import t3.common.license.FreeLicense;
import t3.common.licensing.pro.ProLicense;
import t3.common.licensing.trial.TrialLicense;

class LicenseTypeLabelVisitor implements LicenseVisitor
{
	@Override
	public String registrationLabel(final ProLicense license)
	{
		return "REGISTERED";
	}

	@Override
	public String accountBasedLabel(final ServerLicense license)
	{
		return "ACCOUNT_BASED";
	}

	@Override
	public String trialLabel(final TrialLicense license)
	{
		return "TRIAL";
	}

	@Override
	public String freeLicenseLabel(final FreeLicense license)
	{
		return "FREE_LICENSE";
	}

    /**
     * Called for an AccountLicense, yet yields NONE; the ACCOUNT_BASED label comes from
     * ServerLicense instead.
     */
    @Override
    public String noLicenseLabel(final AccountLicense license)
    {
        return "NONE";
    }

    @Override
	public String roboLicenseLabel(final OtherLicense field)
	{
		return "ROBO_LICENSE";
	}
}
