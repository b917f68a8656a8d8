/*
 * Shows the details of the item picked in a resource tree: a header with a type icon, the item
 * name and a type label, above one of three detail cards. Two StackLayouts are nested: cardLayout
 * switches contentArea between detailsPanel and a message card, and the layout of detailsHost
 * picks the folder metadata card, the shared-folder sharing card or the local query card.
 * showResource chooses the card from the item's kind; showFolder and showDetails fill the header
 * and the rows, and showMessage switches to the message card. Members of a shared folder load
 * asynchronously and are posted back to the UI thread only if that folder is still the current
 * one. The status, created and last-modified-by rows exist only while TEAM_SHARING is enabled, so
 * every update first checks its label for null or disposal.
 */
package eldanex.gui.bookmark;

import com.google.common.base.Joiner;

import java.time.Instant;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.account.AccountManager;
import t3.eldanex.gui.aggregation.core.AggregationType;
import t3.eldanex.gui.folders.FolderKind;
import t3.eldanex.gui.scripts.ScriptType;
import t3.eldanex.gui.sql.QueryType;
import t3.model.FolderInfo;
import t3.model.MemberRole;
import t3.model.PathNode;
import t3.model.members.MemberLookup;
import t3.model.resources.ResourceInfo;
import t3.model.resources.tree.FolderEntry;
import t3.model.resources.tree.FolderItem;
import t3.model.resources.tree.QueryItem;
import t3.model.resources.tree.ResourceItem;
import t3.model.resources.tree.SharedFolder;
import t3.model.resources.tree.SharedItem;
import t3.utils.FeatureFlag;
import t3.utils.Platform;
import t3.utils.collections.CollectionType;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;
import t3.utils.time.DateFormatter;

public class ResourceInfoPanel extends Composite {

  /**
   * Switches contentArea between detailsPanel and infoPanel.
   */
  private StackLayout cardLayout;
  private Composite contentArea;

  /**
   * Message card; showMessage writes its text into infoText.
   */
  private Composite infoPanel;
  private Label infoText;

  private Label typeIcon;
  private Label nameLabel;
  private Label typeLabel;

  /**
   * These labels, and createdOnValue and modifiedByValue, are created only under the TEAM_SHARING
   * flag, so they stay null when it is off.
   */
  private Label createdByValue;
  private Label statusText;
  private Label statusIcon;
  private Label createdOnValue;
  private Label modifiedOnValue;
  private Label modifiedByValue;
  private Label placeholder;
  private Composite detailsPanel;
  /**
   * Holds the folder, sharing and query cards under its own StackLayout; resizeDetails sets its
   * size from the panel width.
   */
  public Composite detailsHost;
  private Composite sharingPanel;
  private Composite folderPanel;
  private Composite queryPanel;
  private Label managersValue;
  private Label folderCreatedValue;
  private Label membersValue;
  private Link editMembersLink;
  Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
  /**
   * Folder info of the latest loadMembers call; member results for any other folder are dropped.
   */
  FolderInfo currentResource;
  /**
   * Both link texts use the same href, so only the visible wording changes with canEditMembers.
   */
  private final String editMembersText = "<a href=\"edit-members\">Add/Edit members</a>";
  private final String viewMembersText = "<a href=\"edit-members\">View members</a>";

  public ResourceInfoPanel(Composite parent) {
    super(parent, SWT.NONE);

    setLayout(LayoutBuilder.create().setNumColumns(1).setExtendedMargins(8, 8, 5, 8).build());
    setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
    addPaintListener(e -> WidgetUtils.paintBorder(e.gc, this, null));

    initialize();
  }

  /**
   * Builds the two top-level cards inside contentArea.
   */
  public void initialize() {
    cardLayout = new StackLayout();
    contentArea = new Composite(this, SWT.NONE);
    contentArea.setLayout(cardLayout);
    contentArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

    buildDetailsPanel(contentArea);
    buildInfoPanel(contentArea);

    // showResource needs detailsPanel and detailsHost to exist, so it runs after both are built;
    // with null it shows the folder card.
    showResource(null);
  }

  /**
   * Fixed info icon and title above a wrapping text label; only infoText changes later.
   */
  private void buildInfoPanel(Composite container) {
    infoPanel = new Composite(container, SWT.NONE);
    infoPanel.setLayout(LayoutBuilder.createCompact()
        .setSpacing(8, 8)
        .setMargins(16, 16)
        .build());
    infoPanel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

    Label icon = new Label(infoPanel, SWT.NONE);
    icon.setLayoutData(GridDataBuilder.createFilled()
        .setGrab(true, false)
        .setAlignment(SWT.CENTER, SWT.TOP)
        .build());
    icon.setImage(IconLoader.getImage(IconName.Info));

    Label title = new Label(infoPanel, SWT.NONE);
    title.setLayoutData(GridDataBuilder.createFilled()
        .setGrab(true, false)
        .setAlignment(SWT.CENTER, SWT.TOP)
        .build());
    title.setText("Info is not available");

    infoText = new Label(infoPanel, SWT.WRAP);
    infoText.setLayoutData(GridDataBuilder.createFilled()
        .setGrab(true, true)
        .setAlignment(SWT.BEGINNING, SWT.TOP)
        .build());
    infoText.setText("");
  }

  /**
   * Header first, then detailsHost below it; both live inside detailsPanel, whose resizes are
   * passed to a ResizeListener given this panel.
   */
  private void buildDetailsPanel(Composite container) {
    detailsPanel = new Composite(container, SWT.NONE);
    detailsPanel.setLayout(LayoutBuilder.create().setSpacing(0, 0).build());
    detailsPanel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
    detailsPanel.addControlListener(new ResizeListener(this));

    buildHeader(detailsPanel);
    WidgetUtils.configureScroll(detailsPanel);

    detailsHost = new Composite(detailsPanel, SWT.NONE);
    detailsHost.setLayoutData(GridDataBuilder.createFilled()
        .setGrab(true, true)
        .setAlignment(SWT.FILL, SWT.FILL)
        .build());

    // All three cards are children of detailsHost, and its StackLayout shows only one at a time,
    // starting with folderPanel.
    folderPanel = buildFolderPanel(detailsHost);
    sharingPanel = buildSharingPanel(detailsHost);
    queryPanel = buildQueryPanel(detailsHost);

    StackLayout hostLayout = new StackLayout();
    detailsHost.setLayout(hostLayout);
    hostLayout.topControl = folderPanel;
  }

  private Composite buildFolderPanel(Composite container) {
    Composite content = new Composite(container, SWT.NONE);
    content.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());
    content.setLayout(LayoutBuilder.createCompact().setMargins(5, 5).build());
    addMetadataRows(content);
    return content;
  }

  /**
   * Created on starts as "Unavailable" and managers as "Me"; members start empty. All three keep
   * these texts until a member lookup for a shared folder completes.
   */
  private Composite buildSharingPanel(Composite container) {
    Composite content = new Composite(container, SWT.NONE);
    content.setLayoutData(GridDataBuilder.create()
        .setGrab(true, false)
        .build());
    content.setLayout(LayoutBuilder.createCompact().setMargins(5, 5).build());

    Label createdHdr = new Label(content, SWT.NONE);
    createdHdr.setText("Created on");
    createdHdr.setFont(boldFont);
    createdHdr.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    folderCreatedValue = new Label(content, SWT.NONE);
    folderCreatedValue.setText("Unavailable");
    folderCreatedValue.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    Label managersHdr = new Label(content, SWT.NONE);
    managersHdr.setText("Folder managers");
    managersHdr.setFont(boldFont);
    managersHdr.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    managersValue = new Label(content, SWT.WRAP);
    managersValue.setText("Me");
    managersValue.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    Label membersHdr = new Label(content, SWT.NONE);
    membersHdr.setText("Team members");
    membersHdr.setFont(boldFont);
    membersHdr.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    membersValue = new Label(content, SWT.WRAP);
    membersValue.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    editMembersLink = new Link(content, SWT.NONE);
    editMembersLink.setText(editMembersText);
    // The link listener is given this panel rather than the link.
    editMembersLink.addSelectionListener(new EditMembersLinkListener(this));
    return content;
  }

  /**
   * Two-column header. typeIcon starts with the aggregation icon until updateFolderHeader or
   * updateItemHeader replaces it.
   */
  private void buildHeader(Composite container) {
    Composite header = new Composite(container, SWT.NONE);
    header.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());
    header.setLayout(LayoutBuilder.createCompact()
        .setEqualWidth(false)
        .setNumColumns(2)
        .setMargins(5, 5)
        .build());

    typeIcon = new Label(header, SWT.NONE);
    typeIcon.setImage(IconLoader.getImage(IconName.GlobalToolBarAggregation));
    typeIcon.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.CENTER, SWT.CENTER)
        .setSpan(1, 3)
        .build());

    nameLabel = new Label(header, SWT.WRAP);
    nameLabel.setFont(boldFont);
    nameLabel.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.CENTER)
        .setSpan(1, 2)
        .setGrab(true, true)
        .build());

    typeLabel = new Label(header, SWT.WRAP);
  }

  /**
   * Static text only; no field refers to these labels, so nothing on this card changes after it is
   * built.
   */
  private Composite buildQueryPanel(Composite container) {
    Composite content = new Composite(container, SWT.NONE);
    content.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
    content.setLayout(LayoutBuilder.create().setMargins(5, 5).build());

    Label label = new Label(content, SWT.WRAP);
    label.setText("This folder stores your saved queries locally." + "\n"
        + "\n"
        + "To share your resources with your team or with other users, create a new shared folder or send them using Quick Share.");
    label.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    Label createdHdr = new Label(content, SWT.NONE);
    createdHdr.setText("Created by");
    createdHdr.setFont(boldFont);
    createdHdr.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    Label created = new Label(content, SWT.NONE);
    created.setText("Automatic");
    created.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());
    return content;
  }

  /**
   * Always brings detailsPanel to the front, so this also leaves the message card shown by
   * showMessage.
   */
  public void showResource(SharedItem item) {
    cardLayout.topControl = detailsPanel;

    StackLayout hostLayout = (StackLayout) detailsHost.getLayout();
    // Since && binds tighter than ||, the last test reads FolderItem and not SharedFolder. The
    // tests run in order, so an item of none of these kinds leaves the previous card on top.
    if(item == null || item instanceof ResourceItem || item instanceof FolderItem && !(item instanceof SharedFolder)) {
      hostLayout.topControl = folderPanel;
    } else if(item instanceof SharedFolder) {
      hostLayout.topControl = sharingPanel;
    } else if(item instanceof QueryItem) {
      hostLayout.topControl = queryPanel;
    }

    contentArea.layout(true, true);
  }

  // Fits the details host to the panel width, leaving room for a visible vertical scrollbar
  final void resizeDetails() {
    // Example: a 300-pixel-wide panel with a visible 15-pixel scrollbar gives detailsHost a width
    // of 300 - 2 - 15 = 283. Its height is its preferred height, so taller content extends below
    // and can be scrolled.
    int width = getSize().x;
    int verticalMargin = 2;

    int scrollbarWidth = 0;
    // On macOS no width is reserved. Elsewhere width is reserved only when the vertical bar exists
    // and is visible.
    if(!Platform.isMac() && detailsPanel.getVerticalBar() != null && detailsPanel.getVerticalBar().isVisible()) {
      scrollbarWidth = detailsPanel.getVerticalBar().getSize().x;
    }
    detailsHost.setSize(width - verticalMargin - scrollbarWidth, detailsHost.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    detailsHost.layout(true, true);
  }

  /**
   * Adds header/value row pairs in this order: Status, Created on and Created by when the flag is
   * on, then Last modified on always, then Last modified by when the flag is on.
   */
  private void addMetadataRows(Composite parent) {
    // Labels not created here stay null, and updateDetailRows skips them.
    if(FeatureFlag.TEAM_SHARING.isEnabled()) {
      Label statusHdr = new Label(parent, SWT.NONE);
      statusHdr.setText("Status");
      statusHdr.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
      statusHdr.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());

      Composite statusCell = new Composite(parent, SWT.NONE);
      statusCell.setLayout(LayoutBuilder.create().setNumColumns(2).build());
      statusIcon = new Label(statusCell, SWT.NONE);
      // Starts as "Ready" with the enabled dot; updateDetailRows may swap in the lock icon or hide
      // this icon.
      statusIcon.setImage(IconLoader.getImage(IconName.SliderDotEnabled));
      statusIcon.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());

      statusText = new Label(statusCell, SWT.NONE);
      statusText.setText("Ready");
      statusText.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());

      Label createdHdr = new Label(parent, SWT.NONE);
      createdHdr.setText("Created on");
      createdHdr.setFont(boldFont);
      createdHdr.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());

      createdOnValue = new Label(parent, SWT.NONE);
      createdOnValue.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());

      Label createdByHdr = new Label(parent, SWT.NONE);
      createdByHdr.setText("Created by");
      createdByHdr.setFont(boldFont);
      createdByHdr.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());

      createdByValue = new Label(parent, SWT.NONE);
      createdByValue.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());
    }

    Label modifiedOnHdr = new Label(parent, SWT.WRAP);
    modifiedOnHdr.setText("Last modified on");
    modifiedOnHdr.setFont(boldFont);
    modifiedOnHdr.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    modifiedOnValue = new Label(parent, SWT.WRAP);
    modifiedOnValue.setLayoutData(GridDataBuilder.create()
        .setAlignment(SWT.FILL, SWT.FILL)
        .setGrab(true, false)
        .build());

    if(FeatureFlag.TEAM_SHARING.isEnabled()) {
      Label modifiedByHdr = new Label(parent, SWT.NONE);
      modifiedByHdr.setText("Last modified by");
      modifiedByHdr.setFont(boldFont);
      modifiedByHdr.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());

      modifiedByValue = new Label(parent, SWT.NONE);
      modifiedByValue.setLayoutData(GridDataBuilder.create()
          .setAlignment(SWT.FILL, SWT.FILL)
          .setGrab(true, false)
          .build());
    }
  }

  /**
   * Does nothing for folders that are not SharedFolder, so the sharing card keeps its previous
   * texts.
   */
  private void loadMembers(FolderItem navFolder) {
    if(navFolder instanceof SharedFolder) {
      SharedFolder sFolder = ((SharedFolder) navFolder);
      FolderInfo folderInfo = sFolder.getFolderInfo();
      // currentResource is set before the async lookup, so that a lookup overtaken by a later
      // call leaves the panel alone.
      currentResource = folderInfo;
      // The member lookup runs off the UI thread, and results are posted back through runOnUiThread
      // because SWT widgets may only be touched on the UI thread.
      CompletableFuture.supplyAsync(() -> MemberLookup.findMembers(folderInfo.getId().toHexString()))
          .thenAccept(members -> {
            // Runs on the async thread, and only when the lookup completes normally; if
            // findMembers throws, this step is skipped and the labels keep their old text.
            ArrayList<String> admins = new ArrayList<>();
            ArrayList<String> memberNames = new ArrayList<>();
            members.forEach(m -> {
              // Shows the member's name, or the email when the name is null or empty; admins also
              // appear in this list.
              memberNames.add((m.getName() == null || m.getName().isEmpty()) ? m.getEmail() : m.getName());
              if(m.getRole().equals(MemberRole.ADMIN)) {
                String name = (m.getName() != null && !m.getName().isEmpty()) ? m.getName() : (m.getEmail() != null ? m.getEmail() : "popeye");
                admins.add(name);
              }
            });
            WidgetUtils.runOnUiThread(sharingPanel, () -> {
              if(currentResource != folderInfo) {
                return;
              }
              // The creation date comes from the folder id's timestamp, read as seconds since the
              // epoch.
              if(!WidgetUtils.isNullOrDisposed(folderCreatedValue) && currentResource.getId() != null) {
                Instant instant = Instant.ofEpochSecond(currentResource.getId().getTimestamp());
                folderCreatedValue.setText(DateFormatter.format(instant));
              }
              // Joins with ", ", so members a and b show as "a, b"; an empty list gives an empty
              // label.
              String mbrNames = Joiner.on(", ").join(memberNames);
              String mgrNames = Joiner.on(", ").join(admins);
              membersValue.setText(mbrNames);
              managersValue.setText(mgrNames);
              // The link wording depends on canEditMembers of the folder this lookup was started
              // for.
              editMembersLink.setText(navFolder.canEditMembers() ? editMembersText : viewMembersText);
              // Relayout is needed because the wrapped member and manager texts may change height.
              layout(true, true);
            });
          });
    }
  }

  /**
   * Header and member loading run for every folder. The detail rows are filled here only for
   * folders that are not shared; a shared folder's card is filled by loadMembers.
   */
  public void showFolder(FolderItem folder) {
    updateFolderHeader(folder);
    loadMembers(folder);
    if(!(folder instanceof SharedFolder)) {
      // A local folder has no stored creation; it was last modified with its newest entry.
      ResourceItem local = new ResourceItem() {
        {
          // The instance initializer copies each child of the folder into the inherited children
          // list, cast to SharedItem, so this item can be walked as a container.
          folder.getChildren().forEach(child -> children.add((SharedItem) child));
        }
        public ResourceInfo getResource() {
          // Builds a new PathNode on each call, carrying the folder's name and the folder type id.
          return new PathNode(folder.getName(), FolderKind.getTypeId(), null, null, null);
        }
        // Reporting a container means findLatestModification walks the children and never reads
        // this item's own null access info.
        public boolean isContainer() {
          return true;
        }
        public AccessInfo getAccessInfo() {
          return new AccessInfo(null, null);
        }
        public String getName() {
          return folder.getName();
        }
      };
      // With owner false, an empty folder shows "Unavailable" for last modified by, while a
      // non-empty folder with no dated entry shows "Me".
      updateDetailRows(local, local.getResource(), false);
      layout(true, true);
    }
  }

  /**
   * A non-null resource info must be a PathNode, or the cast throws. The owner flag is true when
   * that node has an owner.
   */
  public void showDetails(ResourceItem resource) {
    ResourceInfo resInfo = resource.getResource();
    if(resInfo != null) {
      boolean owner = ((PathNode) resInfo).getOwner() != null;
      updateItemHeader(resInfo);
      updateDetailRows(resource, resInfo, owner);
    } else {
      // Without resource info this switches to the message card instead of updating the header and
      // rows.
      showMessage("Resource info is unavailable");
    }
    layout(true);
  }

  /**
   * Fills each row only if its label exists and is live. Unknown values show "Unavailable", or
   * "Me" where the missing value is taken to be the current user.
   */
  private void updateDetailRows(ResourceItem item, ResourceInfo resInfo, boolean owner) {
    if(!WidgetUtils.isNullOrDisposed(createdOnValue)) {
      createdOnValue.setText(resInfo.getCreatedOn() != null ?
          DateFormatter.format(resInfo.getCreatedOn())
          : "Unavailable");
    }
    if(!WidgetUtils.isNullOrDisposed(createdByValue) && resInfo instanceof PathNode) {
      PathNode node = (PathNode) resInfo;
      // The creator's display name wins; otherwise an owned resource shows "Unavailable" and an
      // unowned one shows "Me".
      createdByValue.setText((node.getCreator() != null) ? node.getCreator().getDisplayName()
          : (owner) ? "Unavailable" : "Me");
    }

    Pair<Instant, String> modifyInfo = findLatestModification(item);
    if(!WidgetUtils.isNullOrDisposed(modifiedOnValue)) {
      modifiedOnValue.setText(
          (modifyInfo != null && modifyInfo.getFirst() != null) ?
              DateFormatter.format(modifyInfo.getFirst()) : "Unavailable");
    }
    if(!WidgetUtils.isNullOrDisposed(modifiedByValue)) {
      // A known email equal to the current user's email shows "Me". With no email, owned items and
      // empty containers show "Unavailable", and everything else shows "Me".
      String modifyUser = (modifyInfo != null && modifyInfo.getSecond() != null) ?
          (modifyInfo.getSecond().equals(AccountManager.INSTANCE.getCurrentUserEmail()) ? "Me" : modifyInfo.getSecond()) :
          ((owner || (item.isContainer() && item.getChildren().isEmpty())) ? "Unavailable" : "Me");
      modifiedByValue.setText(modifyUser);
    }
    if(!WidgetUtils.isNullOrDisposed(statusText) && !WidgetUtils.isNullOrDisposed(statusIcon)) {
      ResourceInfo resource = item.getResource();
      // Lock takes priority over container, and container over ready, so a locked container shows
      // "Locked".
      if(resource instanceof PathNode && ((PathNode) resource).getLock() != null) {
        statusText.setText("Locked");
        statusIcon.setImage(IconLoader.getImage(IconName.LockLocked));
        ((GridData) statusIcon.getLayoutData()).exclude = false;
        statusIcon.setVisible(true);
      } else if(item.isContainer()) {
        statusIcon.setImage(null);
        statusText.setText("Unavailable");
        ((GridData) statusIcon.getLayoutData()).exclude = true;
        statusIcon.setVisible(false);
      } else {
        statusText.setText("Ready");
        statusIcon.setImage(IconLoader.getImage(IconName.SliderDotEnabled));
        ((GridData) statusIcon.getLayoutData()).exclude = false;
        statusIcon.setVisible(true);
      }
      // The status cell is laid out again because the icon may have been added to or removed from
      // its grid.
      statusIcon.getParent().layout(true, true);
    }
  }

  // Walks containers recursively and keeps the newest modification date together with its author
  private Pair<Instant, String> findLatestModification(FolderEntry item) {
    // Stays null when a container has no child with a date. A non-container always yields a pair,
    // even if its date is null.
    Pair<Instant, String> lastModification = null;
    if(item.isContainer()) {
      for(SharedItem sharedItem : item.getChildren()) {
        // Only children that are FolderEntry count; other children are ignored.
        if(sharedItem instanceof FolderEntry) {
          FolderEntry childRes = (FolderEntry) sharedItem;
          if(childRes.isContainer()) {
            Pair<Instant, String> childMod = findLatestModification(childRes);
            // A child result without a date never replaces an earlier one and is never compared.
            if(childMod != null && childMod.getFirst() != null && (lastModification == null || lastModification.getFirst().compareTo(childMod.getFirst()) < 0)) {
              lastModification = childMod;
            }
          } else {
            Instant entryMod = childRes.getAccessInfo().getDate();
            String entryModBy = childRes.getAccessInfo().getEmail();
            // The strict less-than keeps the first entry found among equal dates. Example: entries
            // dated t1 and t2, with t2 later, yield t2 and t2's email.
            if(entryMod != null && (lastModification == null || lastModification.getFirst().compareTo(entryMod) < 0)) {
              lastModification = new Pair<>(entryMod, entryModBy);
            }
          }
        }
      }
    } else {
      lastModification = new Pair<>(item.getAccessInfo().getDate(), item.getAccessInfo().getEmail());
    }
    return lastModification;
  }

  /**
   * The name goes into nameLabel without checking that label for disposal; a null name shows
   * "unavailable".
   */
  private void updateFolderHeader(FolderItem folderItem) {
    if(!(WidgetUtils.isNullOrDisposed(typeIcon) || WidgetUtils.isNullOrDisposed(typeLabel))) {
      if(folderItem instanceof SharedFolder) {
        typeIcon.setImage(IconLoader.getImage(ResourceKind.SHARED_FOLDER.getIconType()));
        typeLabel.setText(ResourceKind.SHARED_FOLDER.getDescription());
        nameLabel.setText((folderItem.getName() != null ? folderItem.getName() : "unavailable"));
      } else {
        typeIcon.setImage(IconLoader.getImage(ResourceKind.LOCAL_FOLDER.getIconType()));
        typeLabel.setText(ResourceKind.LOCAL_FOLDER.getDescription());
        nameLabel.setText((folderItem.getName() != null ? folderItem.getName() : "unavailable"));
      }
    }
  }

  private void updateItemHeader(ResourceInfo resInfo) {
    if(!(WidgetUtils.isNullOrDisposed(typeIcon) || WidgetUtils.isNullOrDisposed(typeLabel))) {
      // Compares the resource type id with five known types in order; a type that matches none
      // leaves the previous icon and type label in place.
      if(CollectionType.getTypeId().equals(resInfo.getResourceType().getId())) {
        typeIcon.setImage(IconLoader.getImage(ResourceKind.COLLECTION.getIconType()));
        typeLabel.setText(ResourceKind.COLLECTION.getDescription());
      } else if(ScriptType.getTypeId().equals(resInfo.getResourceType().getId())) {
        typeIcon.setImage(IconLoader.getImage(ResourceKind.SCRIPT.getIconType()));
        typeLabel.setText(ResourceKind.SCRIPT.getDescription());
      } else if(AggregationType.getTypeId().equals(resInfo.getResourceType().getId())) {
        typeIcon.setImage(IconLoader.getImage(ResourceKind.AGGREGATION.getIconType()));
        typeLabel.setText(ResourceKind.AGGREGATION.getDescription());
      } else if(QueryType.getTypeId().equals(resInfo.getResourceType().getId())) {
        typeIcon.setImage(IconLoader.getImage(ResourceKind.SQL.getIconType()));
        typeLabel.setText(ResourceKind.SQL.getDescription());
      } else if(FolderKind.getTypeId().equals(resInfo.getResourceType().getId())) {
        typeIcon.setImage(IconLoader.getImage(ResourceKind.FOLDER.getIconType()));
        typeLabel.setText(ResourceKind.FOLDER.getDescription());
      }
      // The name is written only when nameLabel is live, even if the icon and type label were
      // updated.
      if(!WidgetUtils.isNullOrDisposed(nameLabel)) {
        nameLabel.setText((resInfo.getName() != null ? resInfo.getName() : "unavailable"));
      }
    }
  }

  /**
   * Example: "Resource info is unavailable" becomes that line, a newline, then the action hint; a
   * blank or null message shows the hint alone.
   */
  public void showMessage(String message) {
    String action = "Select a saved query or script to see the details.";
    if(StringUtils.isBlank(message)) {
      infoText.setText(action);
    } else {
      infoText.setText(message + "\n" + action);
    }
    cardLayout.topControl = infoPanel;
    contentArea.layout(true, true);
  }
}
