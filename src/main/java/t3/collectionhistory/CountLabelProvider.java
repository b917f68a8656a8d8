/*
 * Column label provider that shows a restore task's entry count with US grouping separators, so
 * 1234567 becomes 1,234,567.
 */
package t3.collectionhistory;

import java.text.NumberFormat;
import java.util.Locale;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class CountLabelProvider extends ColumnLabelProvider {
  final CollectionHistoryView tab;

  CountLabelProvider(CollectionHistoryView owner) {
    super();
    this.tab = owner;
  }

  @Override
  public String getText(Object element) {
    RestoreTask task = (RestoreTask) element;
    long count = task.entry.getCount();
    return NumberFormat.getNumberInstance(Locale.US).format(count);
  }
}
