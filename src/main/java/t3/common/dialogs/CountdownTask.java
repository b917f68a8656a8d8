/*
 * Decrements the shared resend countdown on each run, and at zero or below cancels itself and
 * clears EmailVerificationDialog.countdownTask.
 */
package t3.common.dialogs;

import java.util.TimerTask;

class CountdownTask extends TimerTask
{
    @Override
    public void run()
    {
        if (EmailVerificationDialog.secondsUntilResend.decrementAndGet() <= 0)
        {
            this.cancel();

            EmailVerificationDialog.countdownTask = null;
        }
    }
}
