package t3.common.dialogs;

import java.util.TimerTask;

import org.pmw.tinylog.Logger;

import t3.common.usage.UsageToken;
import t3.common.usage.UsageTokenManager;
import t3.common.usage.VerificationStatus;
import t3.utils.widgets.WidgetUtils;

/**
 * Asks for the verification status while the dialog is open. Once the address is verified the
 * dialog closes; until then the check runs again every 5 seconds.
 */
class StatusCheckTask extends TimerTask
{
    final EmailVerificationDialog owner;

    StatusCheckTask(final EmailVerificationDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            // Even after a failed refresh the token is still checked and the next run scheduled,
            // so polling goes on.
            EmailVerificationDialog.refreshVerificationStatus();
        }
        catch (RuntimeException e)
        {
            // A failure here must not end the dialogs' shared timer thread.
            Logger.error(e, "Verification status check failed");
        }
        UsageToken token = UsageTokenManager.getInstance().getToken();
        if (token != null && token.getVerificationStatus() == VerificationStatus.VERIFIED)
        {
            // Closing touches widgets, so it is handed to the UI thread rather than run on the
            // timer thread.
            WidgetUtils.runOnUiThread(owner.getShell(), owner::close);
        }
        else if (owner.getShell() != null)
        {
            // Each run schedules the next one; once the dialog has no shell the chain stops.
            owner.scheduleStatusCheck(5000);
        }
    }
}
