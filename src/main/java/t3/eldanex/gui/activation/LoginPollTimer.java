package t3.eldanex.gui.activation;

import java.util.Timer;
import java.util.TimerTask;

import t3.common.auth.LoginSession;

/**
 * Runs the login poll every second while the login page waits: it starts the browser sign-in
 * once the page shows, and again after a sign-in failed.
 */
class LoginPollTimer {

    private final Timer timer = new Timer("Login poll", true);

    LoginPollTimer(LoginPageBase page) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LoginSession session = page.getActivationWizard().getLoginSession();
                if (session != null && session.canStart()) {
                    new LoginPollTask(page).run();
                }
            }
        }, 0, 1000);
    }

    void stop() {
        timer.cancel();
    }
}
