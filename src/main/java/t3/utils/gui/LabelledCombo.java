package t3.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.ItemSource;

/**
 * A read-only combo of enum keys, each shown by the label {@link #getLabel} gives; the supplier
 * tells which key is selected at first.
 */
public abstract class LabelledCombo extends Composite {

  private final ValueCombo<Enum> combo;

  protected LabelledCombo(Composite parent, ItemSource itemSource, Supplier supplier) {
    super(parent, SWT.NONE);
    setLayout(new FillLayout());
    // Items are passed unchecked as enum keys. Each key's text comes from getLabel.
    combo = new ValueCombo<>(this, (java.util.List) itemSource.getItems(), this::getLabel);
    // The supplier is read only once, at construction.
    combo.select((Enum) supplier.get());
  }

  protected abstract String getLabel(Enum key);

  public Enum getValue() {
    return combo.getSelection();
  }

  public void setValue(Enum key) {
    combo.select(key);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The inner combo is a separate control, so it follows the composite's enabled state.
    combo.setEnabled(enabled);
  }
}
