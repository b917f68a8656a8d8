package t3.eldanex.gui.q.linking;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.eldanex.gui.fields.Collection2;

class SourceLabelProvider extends ColumnLabelProvider {
  final RelatedCollectionDialog owner;

  SourceLabelProvider(RelatedCollectionDialog s) {
    super();
    owner = s;
  }

  @Override
  public String getText(Object el) {
    // Elements must be Collection2. A collection without credentials shows "None", and otherwise
    // "user@host".
    Collection2 co = (Collection2) el;
    if (co.getCredentials() == null) {
      return "None";
    } else {
      return co.getUser() + "@" + co.getHost();
    }
  }
}
