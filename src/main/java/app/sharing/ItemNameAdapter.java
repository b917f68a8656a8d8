package app.sharing;

import java.util.UUID;

import t3.sharing.BaseNode;
import t3.utils.NameAdapter;

/**
 * The key is the parent id. rootKey stands in for items with no parent.
 */
class ItemNameAdapter extends NameAdapter<BaseNode> {
  @Override
  protected String itemKey(BaseNode item) {
    UUID id = item.getParentId();
    return (id == null) ? rootKey : id.toString();
  }

  @Override
  protected String itemName(BaseNode item) {
    return item.getName();
  }

  @Override
  protected void applyName(BaseNode item, String name) {
    item.setName(name);
  }
}
