package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.common.account.AccountManager;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Signs in in the browser: when shown, the page starts a new sign-in session, and the poll timer
 * opens the sign-in page and waits for it. The user may type the code the page shows instead, or
 * go on without signing in (to manual activation).
 */
public abstract class LoginPageBase extends SetupPage {

    public boolean done;
    public boolean succeeded;

    final AccountManager accountManager = AccountManager.INSTANCE;
    Control browserHint;
    LoginPollTimer pollTimer;

    public LoginPageBase(String pageName) {
        super(pageName);
    }

    @Override
    void createContent(Composite parent) {
        Composite container = new PageContainer(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).spacing(0, 15).build());
        container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Label title = WidgetUtils.createLabel(container, false);
        title.setText("Sign in to your account");
        title.setFont(getTitleFont());
        Label message = new Label(container, SWT.WRAP);
        message.setText("Sign in with your account, or create one for free, in your browser. "
                + "This page moves on by itself once you have signed in.");
        message.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        Label hint = new Label(container, SWT.WRAP);
        hint.setText("Your browser has been opened on the sign-in page.");
        hint.setVisible(false);
        browserHint = hint;

        addActionLink(container, null, "Open the sign-in page again", () ->
                Program.launch(getActivationWizard().getLoginSession().getLoginUrl()));
        addActionLink(container, null, "I am asked to type an activation code", () ->
                getContainer().showPage(getActivationWizard().activationCodePage));
    }

    @Override
    public void refresh() {
        if (!succeeded) {
            getActivationWizard().beginLoginSession();
        }
        super.refresh();
    }

    /** Starts waiting for the current session's sign-in; a wait for an earlier one ends. */
    public void startLogin() {
        if (pollTimer != null) {
            pollTimer.stop();
        }
        done = false;
        pollTimer = new LoginPollTimer(this);
    }

    @Override
    public IWizardContainer getContainer() {
        return super.getContainer();
    }

    @Override
    public boolean isCurrentPage() {
        return super.isCurrentPage();
    }

    @Override
    public void dispose() {
        if (pollTimer != null) {
            pollTimer.stop();
        }
        super.dispose();
    }

    @Nonnull
    @Override
    public PageId getPageId() {
        return PageId.LoginPage;
    }
}
