/*
 * Autocompletes a text control from a fixed list of items while the user types letters. On each
 * key press it forms a prefix from the text before the caret plus the typed letter. It then
 * replaces the text with the first item starting with that prefix and selects the completed tail.
 * Text access goes through the given TextOps. The listener is attached at construction unless
 * activate is false; attach and detach add or remove it later.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

import t3.utils.widgets.WidgetUtils;

public class TypeAheadSearch {
  protected Listener keyListener;
  protected Control control;
  protected TextOps provider;
  protected String[] items;
  protected String[] lowerItems;
  protected boolean active;

  public TypeAheadSearch(Control control, TextOps provider, String[] items) {
    this(control, provider, items, true);
  }

  public TypeAheadSearch(Control control, TextOps provider, String[] items, boolean caseInsensitive) {
    this(control, provider, items, caseInsensitive, true);
  }

  public TypeAheadSearch(Control control, TextOps provider, String[] items, boolean caseInsensitive, boolean activate) {
    this.control = control;

    // lowerItems stays index-aligned with items, so a match found in lowerItems is filled in from
    // the item at the same index, in its original case.
    int length = items.length;
    this.lowerItems = new String[length];
    for (int i = 0; i < length; i++) {
      lowerItems[i] = caseInsensitive ? items[i].toLowerCase() : items[i];
    }

    keyListener = event -> {
      if (event.type != SWT.KeyDown) {
        return;
      }

      if (!isSearchChar(event.character)) {
        return;
      }

      // The check compares the whole modifier mask, so a letter typed with Ctrl plus Shift still
      // triggers completion.
      if (event.stateMask == SWT.MOD1) {
        //leaves ctrl+A, ctrl+C, ctrl+V and the like alone
        return;
      }

      String text = provider.getText(control);
      int start = provider.getCaret(control).x;

      // Text after the caret is dropped, and the min keeps a caret past the end from breaking
      // substring. Example: text "ap", caret 2 and typed 'p' give "app". With items
      // {"Apple","Apricot"}, this fills in "Apple" and selects offsets 3 to 5, the "le".
      String prefix = text.substring(0, Math.min(start, text.length())) + event.character;

      if (caseInsensitive) {
        prefix = prefix.toLowerCase();
      }

      // The first matching item is filled in, as the class comment says.
      for (int i = 0; i < length; i++) {
        if (lowerItems[i].startsWith(prefix)) {
          provider.setText(control, items[i]);
          
          provider.select(control, Math.min(prefix.length(), items[i].length()), items[i].length());

          // Cancelling the key event stops the widget from inserting the typed letter on top of
          // the completion. With no match, the letter is typed normally.
          event.doit = false;
          break;
        }
      }
    };

    if (activate) {
      attach();
    }
  }

  /**
   * Only letters start a completion; subclasses can override this to allow other characters.
   */
  protected boolean isSearchChar(char c) {
    return Character.isLetter(c);
  }

  public void attach() {
    control.addListener(SWT.KeyDown, keyListener);
  }

  /**
   * Removal is skipped once the control is disposed.
   */
  public void detach() {
    if (WidgetUtils.isNullOrDisposed(control)) {
      return;
    }

    control.removeListener(SWT.KeyDown, keyListener);
  }
}
