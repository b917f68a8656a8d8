/*
 * Column label provider that shows a restore task's change type: Delete and Update get their own
 * text, and any other type shows Not Defined.
 */
package t3.collectionhistory;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.collectionhistory.model.ChangeType;

class StatusLabelProvider extends ColumnLabelProvider
{
  final CollectionHistoryView tab;

  StatusLabelProvider( CollectionHistoryView owner )
  {
    super();
    this.tab = owner;
  }

  @Override
  public String getText( Object element )
  {
    ChangeType task = ((RestoreTask) element).entry.getType();

    String type = "Not Defined";

    switch (task) {
      case Delete:
        type = "Delete";
        break;
      case Update:
        type = "Update";
        break;
      default:
        break;
    }

    return type;
  }
}
