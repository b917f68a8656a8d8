package eldanex.gui.bookmark;

import java.util.Objects;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import t3.model.resources.tree.FolderItem;
import t3.model.resources.tree.SharedItem;

/**
 * Viewer filter that decides which tree elements stay visible by asking the host's matcher about
 * each element against one selected item.
 */
class ResourceFilter extends ViewerFilter {
  final SharedItem selected;
  final FilterHost owner;

  ResourceFilter(FilterHost navigatorHelper, SharedItem selected) {
    this.owner = navigatorHelper;
    this.selected = selected;
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // The selected element itself is always kept when it is a FolderItem, whatever the matcher
    // says.
    if(element instanceof FolderItem && Objects.equals(selected,element))
      return (true);
    // Every other element must be a SharedItem, or this cast fails.
    return owner.matcher.matches(selected, (SharedItem) element);
  }
}
