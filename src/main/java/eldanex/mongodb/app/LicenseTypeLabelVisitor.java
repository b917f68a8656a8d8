package eldanex.mongodb.app;

import t3.common.license.AccountLicense;
import t3.common.license.LicenseVisitor;
import t3.common.license.OtherLicense;
import t3.common.license.account.ServerLicense;
import t3.common.license.FreeLicense;
import t3.common.license.registered.ProLicense;
import t3.common.license.trial.TrialLicense;

/**
 * Maps each license kind to a fixed label string.
 */
class LicenseTypeLabelVisitor implements LicenseVisitor
{
	@Override
	public String visit(final ProLicense license)
	{
		return "REGISTERED";
	}

	@Override
	public String visit(final ServerLicense license)
	{
		return "ACCOUNT_BASED";
	}

	@Override
	public String visit(final TrialLicense license)
	{
		return "TRIAL";
	}

	@Override
	public String visit(final FreeLicense license)
	{
		return "FREE_LICENSE";
	}

    /**
     * An AccountLicense is reported as "NONE" here.
     */
    @Override
    public String visit(final AccountLicense license)
    {
        return "NONE";
    }

    /**
     * Returns a fixed label; the license argument is not read.
     */
    @Override
	public String visit(final OtherLicense field)
	{
		return "ROBO_LICENSE";
	}
}
