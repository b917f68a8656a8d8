package t3.common.dialogs;

import java.util.TimerTask;

import t3.utils.widgets.WidgetUtils;

/**
 * Timer threads are not the UI thread, so label changes are posted through runOnUiThread on the resend
 * link.
 */
class ResendLabelUpdater extends TimerTask
{
    final EmailVerificationDialog owner;
    ResendLabelUpdater(final EmailVerificationDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (EmailVerificationDialog.secondsUntilResend.get() > 0)
        {
            WidgetUtils.runOnUiThread(owner.resendLink, () -> owner.updateResendLabel(EmailVerificationDialog.secondsUntilResend.get()));
        }
        else
        {
            // Once the counter reaches zero, the link is re-enabled and this task stops.
            WidgetUtils.runOnUiThread(owner.resendLink, () -> {owner.updateResendLabel(0); owner.resendLink.setEnabled(true);});

            this.cancel();
        }
    }
}
