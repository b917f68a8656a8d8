/*
 * A bookmark tree content provider that narrows what the base folder provider returns. Top-level
 * elements keep only folders, and only visible ones when onlyVisible is set. Children keep only
 * folder items whose shared item passes the hideEmpty and tab checks. The tab, set through setTab,
 * is compared with UsageLocation values to decide which query kind to show. Refresh notifications
 * run the registered tasks in the order they were added.
 */
package eldanex.gui.bookmark;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.aggregation.editor.AggregationEditor;
import t3.eldanex.gui.intellishell.IntelliShell;
import t3.eldanex.gui.sql.SqlQuery;
import t3.sharing.ItemKind;
import t3.sharing.QueryKind;
import t3.sharing.items.SharedItem;
import t3.sharing.items.folders.Folder;
import t3.sharing.items.folders.FolderItem;
import t3.sharing.items.folders.FolderRoot;
import t3.sharing.items.folders.FolderTreeContentProvider;
import t3.utils.query.CollectionQuery;
import t3.utils.usage.tracking.params.UsageLocation;

public class BookmarkTreeContentProvider extends FolderTreeContentProvider implements ITreeContentProvider {
 /**
  * The synchronized LinkedHashSet keeps insertion order and drops duplicates, so a task registered
  * twice still runs once per refresh.
  */
 protected final Set refreshTasks = Collections.synchronizedSet(new LinkedHashSet<Runnable>());
 private final boolean hideEmpty;
 private final boolean onlyVisible;
 /**
  * The tab is null until setTab is called; a null or unmatched tab lets every query kind pass the
  * tab check.
  */
 private Object tab;

 public BookmarkTreeContentProvider(final TreeViewer treeViewer, final boolean hideEmpty, final boolean onlyVisible) {
     super(AppWindow.getInstance(), treeViewer, ItemKind.BOOKMARK);
     this.hideEmpty = hideEmpty;
     this.onlyVisible = onlyVisible;
 }

 public void setTab(final Object obj) {
     tab = obj;
 }


 @Override
 public Object[] getElements(final Object inputElement) {
     // Elements that are not folders are dropped.
     return (Arrays.stream(super.getElements(inputElement))
             .filter(Folder.class::isInstance)
             .map(Folder.class::cast)
             .filter(fol -> !onlyVisible || fol.isVisible())
             .toArray());
 }

 @Override
 public Object[] getChildren(final Object parentElement) {
     return filterChildren(super.getChildren(parentElement));
 }

 /**
  * Returns the root inherited from the base provider as it is.
  */
 public FolderRoot getRoot() {
     return root;
 }

 private Object[] filterChildren(Object[] children) {
     return (Arrays.stream(children)
             .filter(FolderItem.class::isInstance)
             .map(FolderItem.class::cast)
             .filter(this::isVisibleNode)
             .toArray());
 }

 /**
  * Checks run in order: a missing shared item is hidden, and a universal item is always shown
  * regardless of hideEmpty or the tab. A non-universal item is hidden whenever hideEmpty is true.
  * Otherwise the tab decides; for example, with hideEmpty false and the SQL tab, a
  * collection-query item returns false.
  */
 private boolean isVisibleNode(FolderItem child) {
     SharedItem sharedItem = child.getItem();
     if (sharedItem == null) {
         return false;
     }
     if (sharedItem.getDescriptor().isUniversal()) {
         return true;
     } else if (!sharedItem.getDescriptor().isUniversal() && hideEmpty) {
         return false;
     }
     QueryKind queryKind = sharedItem.getDescriptor().getQueryKind();
     // The collection and export-query tabs share one query kind, and the aggregation editor and
     // export-aggregation tabs share another.
     if (Objects.equals(
             UsageLocation.COLLECTION_TAB, tab)
             || Objects.equals(
             UsageLocation.EXPORT_QUERY_TAB, tab)) {
         return (CollectionQuery.getQueryKind().equals(queryKind));
     } else if (Objects.equals(UsageLocation.INTELLI_SHELL, tab)) {
         return (IntelliShell.getQueryKind().equals(queryKind));
     } else if (Objects.equals(
             UsageLocation.AGGREGATION_EDITOR, tab)
             || (Objects.equals(
             UsageLocation.EXPORT_AGGREGATION_TAB, tab))) {
         return (AggregationEditor.getQueryKind().equals(queryKind));
     } else if (Objects.equals(
             UsageLocation.SQL_TAB, tab)) {
         return (SqlQuery.getQueryKind().equals(queryKind));
     }
     // any other tab shows every kind
     return true;
 }

 @Override
 public void notifyRefresh() {
     // Tasks run on the calling thread in registration order, and the synchronized set's forEach
     // holds its lock for the whole pass.
     this.refreshTasks.forEach((Consumer<Runnable>) Runnable::run);
 }

 public void addRefreshTask(final Runnable task) {
     this.refreshTasks.add(task);
 }

 public void removeRefreshTask(final Runnable task) {
     this.refreshTasks.remove(task);
 }
}
