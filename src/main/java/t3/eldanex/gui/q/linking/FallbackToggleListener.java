/*
 * Selection handler for the fallback toggle. It enables or disables the filter box, the fallback
 * list and the fallback button together with the toggle, then calls updateState.
 */
package t3.eldanex.gui.q.linking;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.Platform;
import t3.utils.gui.FilterTextBox;
import t3.utils.gui.ColorImages;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;

class FallbackToggleListener extends SelectionAdapter {
  final FieldDialog owner;
  final FilterTextBox filterBox;

  FallbackToggleListener(FieldDialog s, FilterTextBox filterBox) {
    super();
    owner = s;
    this.filterBox = filterBox;
  }

  @Override
  public void widgetSelected(SelectionEvent evt) {
    boolean toggled = owner.fallbackToggle.getSelection();
    filterBox.setEnabled(toggled);
    owner.fallbackList.setEnabled(toggled);
    // On Windows with theming available, a disabled list is covered by a 100x100 image in the
    // "secondary-background" colour; enabling the list clears it with null.
    if (Platform.isWindows() && ThemeManager.INSTANCE.isAvailable()) {
      owner.fallbackList.setBackgroundImage(toggled ? null : ColorImages.createColorImage(Theme.getColor("secondary-background"), 100, 100));
    }
    owner.fallbackButton.setEnabled(toggled);
    owner.updateState();
  }
}
