package app.sharing.access;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import eldanex.mongodb.app.TrialDisabler;
import t3.sharing.CreatedFolder;
import t3.sharing.SharedFolderRegistry;
import t3.sharing.api.ShareApi;
import t3.sharing.ui.access.pages.FolderPage;
import app.sharing.ResourceCopyPage;
import app.sharing.SharePage;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.wizard.WizardBase;
import t3.utils.usage.UsageLogger;
import t3.utils.widgets.WidgetUtils;

/**
 * Two-page wizard: folder details first, then the resources to copy into the new shared folder.
 */
public class CreateSharedFolderWizard extends WizardBase {

    /**
     * This limit is checked before the folder is created, so an oversized selection creates
     * nothing.
     */
    private static final int MAX_RESOURCES = 100;
    FolderPage detailsPage;
    ResourceCopyPage resourcePage;

    @Override
    public String getWindowTitle() {
        return "Create new shared folder";
    }

    @Override
    public IWizardPage getStartingPage() {
        return getDetailsPage();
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

        detailsPage = new FolderDetailsPage(this);
        addPage(detailsPage);
                
        resourcePage = new ResourceSelectionPage(this);
        addPage(resourcePage);
    }

    /**
     * Finish is enabled only on a page that cannot go forward, which is the last page.
     */
    @Override
    public boolean canFinish() {
        if (getContainer() == null) {
            return false;
        }
        IWizardPage page = getContainer().getCurrentPage();
        if (page == null) {
            return false;
        }
        if (page.canFlipToNextPage()) {
            return false;
        }
        return super.canFinish();
    }

    @Override
    public String getFinishLabel() {
        return "Create";
    }

    public FolderPage getDetailsPage() {
        return detailsPage;
    }

    @Override
    public boolean performFinish() {
        IWizardPage page = getContainer().getCurrentPage();
        // Creation happens only when finishing from the resource page.
        if (page instanceof ResourceCopyPage) {
            AtomicBoolean created = new AtomicBoolean();
            BusyIndicator.showWhile(getShell().getDisplay(), () -> {
                TrialDisabler.runWithoutTrial(() -> created.set(createSharedFolder()));
            });
            return created.get();
        }   
        return super.performFinish();
    }
    
    private boolean createSharedFolder() {
        List<String> failureReasons = new ArrayList<>();
        Consumer<Exception> onFailure = (e) -> {
            if (e.getCause() != null) {
                failureReasons.add(e.getCause().getClass().getName());
            }
        };
        Map entries = resourcePage.collectEntries();
        // 100 entries are allowed; 101 are rejected with an error dialog.
        if (entries.size() > MAX_RESOURCES) {
            WidgetUtils.runOnUiThread(getShell(), (Runnable) () -> MessageDialogs.showError(getShell(), "Folder creation error", 
                    String.format("You have selected more than %s resources, which is the maximum number allowed per shared folder. Please select fewer resources and try again, or contact Studio 3T support.", MAX_RESOURCES)));
            // Failed as exceed max resources
            UsageLogger.INSTANCE.logCreateNewSharedFolderFinished(new HashMap<>(), 0, false, Collections.singletonList("Exceeds Max resource for folder."));
            return false;
        }
        // A null result means creation failed; any causes reported through onFailure are already
        // in failureReasons.
        CreatedFolder created = ShareApi.createFolder(detailsPage.getFolderName(), onFailure);
        if (created == null) {
            WidgetUtils.runOnUiThread(getShell(), (Runnable) () -> MessageDialogs.showError(getShell(), "Folder Creation Failed", "The folder \"" + detailsPage.getFolderName() + "\" could not be created."));
            // Failed In Api
            UsageLogger.INSTANCE.logCreateNewSharedFolderFinished(new HashMap<>(), 0, false, failureReasons);
            return false;
        }
        // Resources are registered before permissions are applied, so the folder and its contents
        // exist even if the permissions step fails.
        SharedFolderRegistry.register(entries, created.sharedFolder);
        boolean success = SharePage.applyPermissions(created.sharedFolder, detailsPage.getRecipients(), onFailure, getShell());
        if (success) {    // Apply Permission Success
            UsageLogger.INSTANCE.logCreateNewSharedFolderFinished(resourcePage.getItemCounts(), detailsPage.getEntryCount(), true, failureReasons);
        } else {    // permissions could not be applied
            // The folder was created, so the success flag stays true, but the recipient count is
            // logged as 0.
            UsageLogger.INSTANCE.logCreateNewSharedFolderFinished(resourcePage.getItemCounts(), 0, true, failureReasons);
        }
        return success;
    }

}
