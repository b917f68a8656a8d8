/*
 * Opens the navigator's current item through a picker when a selection event fires. The current
 * item is first selected in the navigator, then ItemPicker.pick runs on the main window's shell.
 * Its callback stores the picked kind only when visible is true. Right after pick returns, a
 * stored pick is cast to PickedItem and its item is opened in the navigator. Without a navigator
 * or a current item, nothing happens.
 */
package eldanex.gui.bookmark;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.eldanex.gui.EldaNex;
import t3.eldanex.gui.folders.FolderKind;
import t3.eldanex.gui.folders.PickedItem;
import t3.model.resources.tree.SharedItem;
import t3.utils.ui.dialogs.picker.ItemPicker;

class SelectionOpenListener extends SelectionAdapter {
  final BookmarkView owner;

  SelectionOpenListener(BookmarkView bookmarkTab) {
    owner = bookmarkTab;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    if(owner.navigator != null) {
      SharedItem currentItem = owner.navigator.getCurrentItem();
      // Holds the choice made in the callback so it can be read after pick returns.
      AtomicReference<FolderKind> holder = new AtomicReference<>();
      if(currentItem != null) {
        owner.navigator.setSelected(currentItem);
        ItemPicker.pick(currentItem, EldaNex.getWindow().getShell(),
                        (BiConsumer<Boolean, FolderKind>) (visible, pick) -> {
                          if(visible) {
                            holder.set(pick);
                          }
                        });
      }
      // Empty when no pick arrived with visible true before pick returned, so nothing opens then.
      if(holder.get() != null) {
        owner.navigator.openItem(((PickedItem) holder.get()).getItem());
      }
    }
  }
}
