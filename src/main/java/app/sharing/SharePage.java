/*
 * Wizard page for viewing and editing who can access a shared folder: an optional invite row with
 * an email combo and an Invite button, above a UserAccessTree built over the entries list. For an
 * existing folder, entries are fetched in the background and pushed into the table when the reply
 * arrives. Invitations append READONLY recipients to the same list, and the table is then reset
 * from it. Suggested recipients also load in the background to fill the combo, and selectedIndex
 * records whether the current text is a picked suggestion. Subclasses change the layout, role,
 * label and initial entries by overriding buildContents, getAccessRole, getInviteLabel and
 * loadEntries; the static applyPermissions sends a permission list and reports failures in
 * dialogs.
 */
package app.sharing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.validator.routines.EmailValidator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.common.account.http.ApiResponse;
import t3.sharing.AccessLevel;
import t3.sharing.ShareRecipient;
import t3.sharing.SharedFolder;
import t3.sharing.SuggestedRecipient;
import t3.sharing.api.ShareApi;
import app.sharing.access.SharedEntry;
import app.sharing.access.UserAccessTree;
import t3.utils.Platform;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.GridDataBuilder;

public class SharePage extends BaseWizardPage {
  /**
   * Null for a page not tied to an existing folder; then getAccessRole returns null and
   * loadEntries fetches nothing.
   */
  private SharedFolder sharedFolder;

  protected Combo emailCombo;
  protected ToolItem inviteItem;
  protected UserAccessTree permissionsTable;

  /**
   * The table is built over this list and reset from it after each add or removal; subclasses may
   * fill it in loadEntries.
   */
  protected List<SharedEntry> entries = new ArrayList<>();
  
  /**
   * Filled once from a background task; the combo items are built from it in the same order, so a
   * combo index is also an index here.
   */
  private final List<SuggestedRecipient> suggestions = new ArrayList<>();
  /**
   * -1 means the combo text was typed or edited rather than picked from the list.
   */
  private int selectedIndex = -1;

  protected SharePage(SharedFolder sharedFolder) {
    super(""); //$NON-NLS-1$
    this.sharedFolder = sharedFolder;
  }

  @Override
  protected void createPageContent(Composite parent) {
    Composite content = new Composite(parent, SWT.NONE);
    content.setLayout(LayoutBuilder.create().build());
    content.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

    buildContents(content);
  }

  protected void buildContents(Composite parent) {
    // The spacer is added only when an invite row was actually built.
    if (createInviteRow(parent)) {
      WidgetUtils.addSpacer(parent);
    }
    createTable(parent, createAccessHeader(parent));
  }

  protected boolean createInviteRow(Composite parent) {
    AccessLevel role = getAccessRole();
    // Only administrators, or pages with no role, get the invite row; other roles see the table
    // alone.
    if (role != null && role != AccessLevel.ADMIN) {
      return false;
    }

    // The combo spans all but the last column, so 3 of 4 columns on Linux and 4 of 5 elsewhere,
    // leaving one for the button.
    int columns = Platform.isLinux() ? 4 : 5;

    Composite inviteComposite = new Composite(parent, SWT.NONE);
    inviteComposite.setLayout(LayoutBuilder.create().setNumColumns(columns).setEqualWidth(true).build());
    inviteComposite.setLayoutData(GridDataBuilder.createFilled().build());

    Label label = new Label(inviteComposite, SWT.NONE);
    label.setText(getInviteLabel());
    label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
    label.setLayoutData(GridDataBuilder.createFilled()
        .setAlignment(SWT.FILL, SWT.CENTER)
        .setSpan(columns, 1)
        .setGrab(true, false)
        .build());

    emailCombo = (Combo) WidgetFactory.COMBO.create(inviteComposite);
    emailCombo.setLayoutData(GridDataBuilder.createFilled()
        .setAlignment(SWT.FILL, SWT.CENTER)
        .setSpan(columns - 1, 1)
        .setGrab(true, false)
        .build());

    emailCombo.addSelectionListener(SelectionListener
        .widgetSelectedAdapter(e -> selectedIndex = emailCombo.getSelectionIndex()));
    // Any edit clears the pick, so inviteFromInput treats the text as a typed address.
    emailCombo.addModifyListener(e -> selectedIndex = -1);
    emailCombo.addTraverseListener(event -> {
      // Pressing Enter in the combo invites just like the button.
      if (event.detail == SWT.TRAVERSE_RETURN) {
        inviteFromInput();
      }
    });

    // Fetched off the UI thread; the combo items are then set on the UI thread from the whole
    // suggestions list.
    CompletableFuture.supplyAsync(ShareApi::getSuggestedRecipients)
        .thenAccept(list -> {
          suggestions.addAll(list);
          WidgetUtils.runOnUiThread(emailCombo, () -> emailCombo.setItems(
                suggestions.stream()
                .map(SuggestedRecipient::toString)
                .toArray(String[]::new)));
        });

    ToolBar toolbar = (ToolBar) WidgetFactory.TOOLBAR.create(inviteComposite);
    toolbar.setLayout(LayoutBuilder.create().build());
    toolbar.setLayoutData(GridDataBuilder.createFilled()
        .setAlignment(SWT.END, SWT.CENTER)
        .setSpan(1, 1)
        .setGrab(true, false)
        .build());
    // The ampersand makes "I" the keyboard mnemonic.
    inviteItem = new ToolItem(toolbar, SWT.PUSH);
    inviteItem.setText("&Invite person");
    inviteItem.setImage(IconLoader.getImage(IconName.Add));
    inviteItem.addSelectionListener(new InviteClickListener(this));

    return true;
  }

  protected String getInviteLabel() {
    return "Share this folder with other people";
  }

  protected Composite createAccessHeader(Composite parent) {
    Composite root = new Composite(parent, SWT.NONE);
    root.setLayout(LayoutBuilder.create().build());
    root.setLayoutData(GridDataBuilder.createFilled().build());

    Label label = new Label(root, SWT.NONE);
    // Any role other than ADMIN, including null, gets the read-only heading.
    label.setText(getAccessRole() == AccessLevel.ADMIN ?
        "Manage access to this folder" : "View access to this folder");
    label.setLayoutData(GridDataBuilder.createFilled().build());
    label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

    return root;
  }

  protected void createTable(Composite parent, Composite header) {
    // Runs before the table is built, so entries a subclass adds here synchronously go straight
    // into the tree's constructor.
    loadEntries();

    Composite tableComposite = new Composite(parent, SWT.NONE);
    tableComposite.setLayout(LayoutBuilder.create().build());
    tableComposite.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

    permissionsTable = new UserAccessTree(tableComposite, header, getAccessRole(), entries);
    // Any removal reported by the tree resets the table from entries.
    permissionsTable.setOnRemove(removed -> refreshTable());
  }

  protected void loadEntries() {
    if (sharedFolder != null) {
      // The folder id is sent as a hex string, and the reply is handled on the UI thread because
      // it touches entries and the table.
      CompletableFuture.supplyAsync(() -> ShareApi.getPermissions(
              sharedFolder.getId().toHexString()))
          .thenAccept(list -> WidgetUtils.runOnUiThread(() -> {
            for (ShareRecipient p : list) {
              entries.add(new SharedEntry(p));
            }
            // The table is read when the reply is handled, so a reply that comes before the
            // table is built is shown too.
            if (!WidgetUtils.isNullOrDisposed(permissionsTable)) {
              permissionsTable.refreshUsers(entries);
            }
          }))
          .exceptionally(ex -> {
            // A failed fetch skips the reply handler and instead shows this message on the UI
            // thread.
            WidgetUtils.runOnUiThread(() -> showError(
                "The current permissions of this folder could not be loaded. "
                    + "Please try again later."));
            return null;
          });
    }
  }

  protected AccessLevel getAccessRole() {
    return sharedFolder != null ? sharedFolder.getAccessLevel() : null;
  }

  /**
   * Expects createInviteRow and createTable to have built all three controls.
   */
  public void setEnabled(boolean enabled) {
    emailCombo.setEnabled(enabled);
    inviteItem.setEnabled(enabled);
    permissionsTable.setEnabled(enabled);
  }

  public String getEmailText() {
    return emailCombo.getText();
  }

  private boolean isValidEmail() {
    return EmailValidator.getInstance().isValid(getEmailText());
  }

  protected void inviteFromInput() {
    // Typed text is used when nothing is picked or no suggestions have loaded: a valid address is
    // added as READONLY, and an invalid one only shows an error.
    if (selectedIndex == -1 || suggestions.isEmpty()) {
      if (isValidEmail()) {
        addEntry(new ShareRecipient(getEmailText(), AccessLevel.READONLY));
      } else {
        showError("Enter a valid email address.");
      }
    } else {
      // A picked suggestion is turned into a recipient and forced to READONLY, whatever level it
      // came with.
      ShareRecipient p = suggestions.get(selectedIndex).toRecipient();
      p.setAccessLevel(AccessLevel.READONLY);
      addEntry(p);
    }
  }

  private void addEntry(ShareRecipient p) {
    if (!entries.stream()
        .anyMatch(f -> f.getRecipient().getEmail().equalsIgnoreCase(p.getEmail()))) {
      SharedEntry file = new SharedEntry(p);
      entries.add(file);
      emailCombo.setText("");
      refreshTable();
    } else {
      showError("This folder is already shared with provided email address. "
          + "Please check again or update the access rights in the table below.");
    }
  }

  private void refreshTable() {
    permissionsTable.setUsers(entries);
  }

  protected void showError(String message) {
    // The message goes into a wrapping Link, so any anchors in it open in the browser; the dialog
    // offers a single OK button.
    MessageDialogs.showChoiceDialog(this.getShell(), "Error", parent -> {
      Composite content = new Composite(parent, SWT.NONE);
      content.setLayout(LayoutBuilder.create().build());

      Link link = new Link(content, SWT.WRAP);
      link.setLayoutData(GridDataBuilder.createFilled()
          .setAlignment(SWT.FILL, SWT.BEGINNING)
          .setGrab(true, false).build());
      link.setText(message);
      WidgetUtils.openLinksInBrowser(link);

      return content;
    }, 1, new String[]{"OK"}, 0);
  }

  /**
   * Builds a new list of recipients in entry order on each call.
   */
  public List getRecipients() {
    return (List) entries.stream()
        .map(SharedEntry::getRecipient)
        .collect(Collectors.toList());
  }

  public int getEntryCount() {
    return entries.size();
  }

  /**
   * Sends the whole permission list for the folder and returns true only for a status below 300.
   * Error dialogs go through syncExec on the shell, so this can be called off the UI thread.
   */
  public static boolean applyPermissions(SharedFolder folder, List permissions,
        Consumer cb, Shell shell) {
    ApiResponse response =
        ShareApi.setPermissions(folder.getId().toHexString(), permissions, cb);
    // A 2xx status counts as success.
    if (response != null && response.getStatus() < 300) {
      return true;
    } else if (response != null && response.getStatus() == 429) {
      WidgetUtils.syncExec(shell, () -> MessageDialogs
          .showError(shell, "Setting permissions failed", "Too many requests. "
              + "Please try again later."));
    } else {
      WidgetUtils.syncExec(shell, () -> MessageDialogs
          .showError(shell, "Setting permissions failed", "The given permissions could not be applied to the folder \""
              + folder.getName() + "\". Please make sure there's at least one administrator."));
    }

    return false;
  }
}
