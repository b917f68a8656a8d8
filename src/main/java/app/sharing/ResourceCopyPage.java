/*
 * Wizard page where the user picks existing resources to copy into a shared folder, with one tab
 * per resource kind; the Tasks tab exists only when the shareable-tasks feature flag is on. Each
 * panel field is assigned only when its creator method runs, so enableLayouts and collectEntries
 * skip panels that are still null. collectEntries merges the selections of every built panel into
 * one map and records, per kind, how many were chosen, which getItemCounts then exposes. The
 * static mergeAndSort collapses mergeable duplicates that share a parent, re-points their children
 * to the item kept, and makes names unique within each resource type.
 */
package app.sharing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.sharing.SharedResource;
import t3.sharing.ShareTarget;
import app.sharing.access.ConnectionSharePage;
import t3.utils.FeatureFlag;
import t3.utils.UniqueNames;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.TabHost;
import t3.utils.widgets.WidgetUtils;

public class ResourceCopyPage extends BaseWizardPage {
  private ConnectionSharePage mongoPanel;
  private ConnectionSharePage sqlPanel;
  private ConnectionSharePage taskPanel;
  private ConnectionSharePage bookmarkPanel;
  /**
   * Keyed by a ShareTarget description with the number of entries selected for that kind;
   * collectEntries adds or overwrites keys but never removes them.
   */
  private Map itemCounts = new HashMap();

  protected ResourceCopyPage() {
    super(""); //$NON-NLS-1$
  }

  @Override
  protected void createPageContent(Composite parent) {
    Label headerLabel = new Label(parent, SWT.NONE);
    headerLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_TITLE_MAIN_FONT, WidgetUtils.getDisplay()));
    headerLabel.setText("Copy resources to the shared folder");
    headerLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

    Label descriptionLabel = new Label(parent, SWT.NONE);
    descriptionLabel.setText("Select the resources to be copied to the shared folder.");
    descriptionLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
    
    TabHost tabHost = new TabHost(parent, true);
    tabHost.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
    
    // Tab contents are built through lazyContent; the panel fields below are set only when these
    // creator methods are invoked.
    tabHost.addTab("Connections", WidgetUtils.lazyContent(tabHost, this::createMongoPanel));
    tabHost.addTab("SQL Connections", WidgetUtils.lazyContent(tabHost, this::createSqlPanel));
    // Without the flag there is no Tasks tab and taskPanel stays null.
    if (FeatureFlag.SHAREABLE_TASKS.isEnabled()) {
      tabHost.addTab("Tasks", WidgetUtils.lazyContent(tabHost, this::createTaskPanel));
    }
    tabHost.addTab("Queries", WidgetUtils.lazyContent(tabHost, this::createBookmarkPanel));
  }

  /**
   * Turns off deferred layout on every panel that has been built; panels not created yet are
   * skipped.
   */
  public void enableLayouts() { 
    if (mongoPanel != null) { 
      mongoPanel.setLayoutDeferred(false); 
    }
    if (sqlPanel != null) { 
      sqlPanel.setLayoutDeferred(false); 
    }
    if (taskPanel != null) { 
      taskPanel.setLayoutDeferred(false); 
    }
    if (bookmarkPanel != null) { 
      bookmarkPanel.setLayoutDeferred(false); 
    }
  }

  private Composite createMongoPanel(Composite parent) {
    mongoPanel = new ConnectionSharePage(parent, ShareTarget.MONGODB_CONNECTION);
    return mongoPanel;
  }

  private Composite createSqlPanel(Composite parent) {
    sqlPanel = new ConnectionSharePage(parent, ShareTarget.SQL_CONNECTION);
    return sqlPanel;
  }

  private Composite createTaskPanel(Composite parent) {
    taskPanel = new ConnectionSharePage(parent, ShareTarget.TASK);
    return taskPanel;
  }
  
  private Composite createBookmarkPanel(Composite parent) {
    bookmarkPanel = new ConnectionSharePage(parent, ShareTarget.BOOKMARK);
    return bookmarkPanel;
  }

  @Override
  public boolean canFlipToNextPage() {
    // This page never offers a Next page.
    return false;
  }
  
  @Override
  public boolean canFinish() {
    return super.canFinish();
  }
  
  /**
   * Panels are merged with putAll in the order Mongo, SQL, task, bookmark, so a key present in two
   * panels keeps the later panel's value. E.g. 2 Mongo and 3 bookmark selections with distinct
   * keys give five entries and counts of 2 and 3 under those two descriptions.
   */
  public Map collectEntries() {
    Map allEntries = new HashMap();
    
    if (mongoPanel != null) {
      Map mongoEntries = mongoPanel.collectEntries();
      allEntries.putAll(mongoEntries);
      // A kind with no selections gets no count.
      if (!mongoEntries.isEmpty()) {
        itemCounts.put(ShareTarget.MONGODB_CONNECTION.getDescription(), mongoEntries.size());
      }
    }

    if (sqlPanel != null) {
      Map sqlEntries = sqlPanel.collectEntries();
      allEntries.putAll(sqlEntries);
      if (!sqlEntries.isEmpty()) {
        itemCounts.put(ShareTarget.SQL_CONNECTION.getDescription(), sqlEntries.size());
      }
    }
    
    if (taskPanel != null) {
      Map taskEntries = taskPanel.collectEntries();
      allEntries.putAll(taskEntries);
      if (!taskEntries.isEmpty()) {
        itemCounts.put(ShareTarget.TASK.getDescription(), taskEntries.size());
      }
    }

    if (bookmarkPanel != null) {
      Map bookmarkEntries= bookmarkPanel.collectEntries();
      allEntries.putAll(bookmarkEntries);
      if (!bookmarkEntries.isEmpty()) {
        itemCounts.put(ShareTarget.BOOKMARK.getDescription(), bookmarkEntries.size());
      }
    }
    return allEntries;
  }
  
  public Map getItemCounts() {
    return this.itemCounts;
  }
  
  public static Collection<SharedResource> mergeAndSort(Collection<SharedResource> items) {
    int count;
    // Merge repeatedly until a pass removes nothing more
    do {
      // One pass can move children under a new parent, where they meet new siblings to merge with,
      // so passes repeat until one drops nothing. E.g. if sibling folders A and B merge into A,
      // B's child moves under A; only the next pass can merge it with A's matching child.
      count = items.size();
      items = dedupeById(items);
    } while (items.size() != count);

    // Each type's items are passed to UniqueNames.ensureUnique with an ItemNameAdapter, whose
    // applyName writes any new name onto the item itself, so the returned collection holds the
    // renamed items.
    items.stream().collect(Collectors.groupingBy(SharedResource::getType))
        .forEach((type, list) -> UniqueNames.ensureUnique((List) list, new ItemNameAdapter()));

    return items;
  }

  /**
   * One merge pass: returns a new list of the items that are their own preferred id, after
   * rewriting parent ids.
   */
  private static Collection<SharedResource> dedupeById(Collection<SharedResource> items) {
    List result = new ArrayList<>();
    Map idToPreferredId = new HashMap<>();

    // Within each parent, map every id to the first sibling it can be merged with (or itself)
    items.stream()
        .collect(Collectors.groupingBy(item -> Optional.ofNullable(item.getParentId())))
        .values().forEach(group -> group.forEach(
            item -> idToPreferredId.put(item.getId(),
                group.stream()
                    .filter(other -> item.isMergeable() && item.matches(other))
                    .map(SharedResource::getId).findFirst().orElse(item.getId()))));

    // Parent ids are rewritten for every item, including ones about to be dropped. A parent id
    // missing from the map, such as null or a parent outside the collection, is left as it was.
    items.forEach((SharedResource item) -> {
      UUID parentId = item.getParentId();
      item.setParentId((UUID) idToPreferredId.getOrDefault(parentId, parentId));
      UUID id = item.getId();
      // A non-mergeable item always maps to itself, because the filter rejects every candidate, so
      // it is always kept.
      if (Objects.equals(id, idToPreferredId.get(id))) {
        result.add(item);
      }
    });

    return result;
  }
  
}
