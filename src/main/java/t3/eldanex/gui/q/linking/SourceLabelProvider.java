package t3.eldanex.gui.q.linking;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.eldanex.gui.fields.RelatedCollection;

class SourceLabelProvider extends ColumnLabelProvider {
  final RelatedCollectionDialog owner;

  SourceLabelProvider(RelatedCollectionDialog s) {
    super();
    owner = s;
  }

  @Override
  public String getText(Object el) {
    // Elements must be RelatedCollection. A collection without credentials shows "None", and otherwise
    // "user@host".
    RelatedCollection co = (RelatedCollection) el;
    if (co.getCredentials() == null) {
      return "None";
    } else {
      return co.getUser() + "@" + co.getHost();
    }
  }
}
