/*
 * Stores the chosen combo entry in the owner's options under a fixed key. The selected item's text
 * is mapped through the lookup table first. A real selection event then also re-applies the
 * options, notifies listeners and lays the owner out again.
 */
package app.eldanex.gui;

import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ComboSelectionAdapter extends SelectionAdapter {
  final String key;
  final Map lookup;
  final DocumentEditor source;
  final ComboField context;

  ComboSelectionAdapter(ComboField context, DocumentEditor source, Map map, String key) {
    this.context = context;
    this.source = source;
    lookup = map;
    this.key = key;
  }
  @Override
  public void widgetSelected(SelectionEvent ev) {
    // Reading items from a disposed SWT widget throws, so a disposed combo ends the call here.
    if (context.combo.isDisposed()) {
      return;
    }
    
    int ix = context.combo.getSelectionIndex();
    Object v = lookup.get(context.combo.getItems()[ix]);
    // A missing mapping or an empty string removes the option rather than storing a blank.
    if (v == null || "".equals(v)) {
      context.owner.options.remove(key);
    } else {
      context.owner.options.put(key, v);
    }
    // A null event updates the map only and skips the apply, notify and relayout steps.
    if (ev != null) {
      context.owner.applyOptions();
      context.owner.fireOptionsChanged();
      context.owner.relayout();
    }
  }
}
