/*
 * Labelled combo whose entries take their labels from ProxyType text. getLabel casts each key, so
 * every key given to it must be a ProxyType value.
 */
package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

import t3.utils.ItemSource;
import t3.utils.proxy.ProxyType;

public class ItemTextCombo extends LabelledCombo {

  public ItemTextCombo(Composite parent, ItemSource itemSource, Supplier supplier) {
    super(parent, itemSource, supplier);
  }

  protected String getItemText(ProxyType key) {
    return key.getText();
  }

  @Override
  protected String getLabel(Enum key) {
    return getItemText((ProxyType) key);
  }
}
