package app.sharing;

import com.google.api.client.util.Strings;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.sharing.AccessLevel;
import t3.sharing.ShareRecipient;
import t3.common.account.AccountManager;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.gui.wizard.PageValidationException;
import t3.utils.usage.UsageLogger;
import t3.utils.validation.text.messages.ValidationMessages;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;
import app.sharing.access.SharedEntry;

/**
 * Page for a folder that does not exist yet. It is built with a null folder, so the access role is
 * null and the invite row is always shown.
 */
public class NewFolderPage extends SharePage {
    private Text folderNameField;
    private String folderName = ""; 

    protected NewFolderPage() {
        super(null);
        // Logs usage once each time this page is constructed.
        UsageLogger.INSTANCE.logCreateNewSharedFolder();
    }

    @Override
    protected void buildContents(Composite parent) {
        createNameField(parent);
        WidgetUtils.addSpacer(parent);

        createInviteRow(parent);
        // A null header means no "Manage/View access" heading on this page.
        createTable(parent, null);
    }

    protected void createNameField(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText("Enter a name for the shared folder");
        label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        label.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());

        folderNameField = (Text) WidgetFactory.TEXT.create(parent);
        folderNameField.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        // The name is stored trimmed, so a name of only whitespace counts as empty.
        folderNameField.addModifyListener(e -> folderName = folderNameField.getText().trim());
    }

    @Override
    protected AccessLevel getAccessRole() {
        // A null role makes createInviteRow show the invite row, the same as for an admin.
        return null;
    }

    @Override
    protected String getInviteLabel() {
        return "Invite other people to join this folder";
    }

    @Override
    protected void loadEntries() {
        // The only initial entry is the current user, as an admin and marked as self. Nothing is
        // fetched from the server.
        var self = new ShareRecipient(
                AccountManager.INSTANCE.getCurrentUserEmail(),
                AccessLevel.ADMIN);
        self.setName(LicenseRegistry.getCurrent().getFullName());
        self.setSelf(true);
        entries.add(new SharedEntry(self));
    }

    @Override
    public boolean canFlipToNextPage() {
        return true;
    }

    @Override
    public boolean validatePage() {
        // A hidden page is never valid. While the name field is undisposed, the name must be
        // non-empty and at most 125 characters after trimming.
        if (isPageVisible()) {
            if (!WidgetUtils.isNullOrDisposed(folderNameField)) {
                if (Strings.isNullOrEmpty(folderName)) {
                    showError("Folder name cannot be empty");
                    return false;
                } else if (folderName.length() > 125)  {
                    showError(ValidationMessages.nameTooLong("folder"));
                    return false;
                }
            }
            // Even with a valid name, the page needs a following page.
            return getNextPage() != null;
        }
        return false;
    }

    @Override
    public String getFinishMessage() throws PageValidationException {
        // folderName starts as "" and is only set from trim(), so it is never null.
        if (folderName.isEmpty()) {
            return "Folder name cannot be empty";
        }
        return super.getFinishMessage();
    }

    public String getFolderName() {
        return folderName;
    }

}
