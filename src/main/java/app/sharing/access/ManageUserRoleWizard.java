/*
 * Runs a one-page wizard that edits recipients' roles on an existing shared folder and applies
 * them on finish. Opening it logs a usage event; finishing applies the page's recipients through
 * SharePage.applyPermissions and logs the result together with any failure reasons.
 */
package app.sharing.access;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import eldanex.mongodb.app.TrialDisabler;
import t3.sharing.AccessLevel;
import t3.sharing.SharedFolder;
import app.sharing.SharePage;
import t3.utils.gui.wizard.WizardBase;
import t3.utils.usage.UsageLogger;

public class ManageUserRoleWizard extends WizardBase {

	private SharePage rolePage;
	private final SharedFolder user;
	
	public ManageUserRoleWizard(SharedFolder user) {
		this.user = user;
		UsageLogger.INSTANCE.logManageUserRoleForSharedFolderOpened();
	}

	@Override
	public void addPages() {
		// Enter must not finish the wizard
		getShell().addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.detail == SWT.TRAVERSE_RETURN) {
					event.doit = false;
				}
			}
		});
		
		rolePage = new ManageUserRolePage(this, user);
		addPage(rolePage);
	}
	
	@Override
	public boolean performFinish() {
		// Changes are applied only when the folder's access level is ADMIN and the current page is
		// a SharePage; otherwise the base wizard decides.
		if (user.getAccessLevel() == AccessLevel.ADMIN) {
			IWizardPage page = getContainer().getCurrentPage();
			if (page instanceof SharePage) {
				SharePage sp = (SharePage) page;
				// The page is disabled while the blocking call runs under a busy cursor with the
				// trial restriction lifted, and its result, carried out by the atomic flag,
				// decides whether the wizard closes.
				sp.setEnabled(false);

				AtomicBoolean changed = new AtomicBoolean();
				BusyIndicator.showWhile(getShell().getDisplay(), () -> {
					TrialDisabler.runWithoutTrial(() -> changed.set(applyRoleChange()));
				});

				sp.setEnabled(true);
				return changed.get();
			}
		}
		return super.performFinish();
	}
	
	private boolean applyRoleChange() {
		List<String> failureReasons = new ArrayList<>();
		Consumer<Exception> onFailure = (e) -> {
			if (e.getCause() != null) {
				failureReasons.add(e.getCause().getClass().getName());
			}
		};
		boolean success = SharePage.applyPermissions(user, rolePage.getRecipients(), onFailure, getShell());
		UsageLogger.INSTANCE.logUserRoleChangedForSharedFolder(success, failureReasons);
		return success;
	}
	
}
