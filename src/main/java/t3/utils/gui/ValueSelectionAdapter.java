/*
 * On each selection, passes the owner's value to the consumer. The value is read at event time, so
 * later changes to owner.value are seen.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValueSelectionAdapter extends SelectionAdapter {
  final Consumer consumer;
  final ValueHolder owner;

  ValueSelectionAdapter(ValueHolder owner, Consumer consumer) {
    super();
    this.owner = owner;
    this.consumer = consumer;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    consumer.accept(owner.value);
  }
}
