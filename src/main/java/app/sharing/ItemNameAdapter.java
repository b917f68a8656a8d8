/*
 * Adapts shared resources to the name-uniquing helper, reading and writing names and keying each
 * item by its parent id.
 */
package app.sharing;

import java.util.UUID;

import t3.sharing.SharedResource;
import t3.utils.NameAdapter;

class ItemNameAdapter extends NameAdapter<SharedResource> {
  @Override
  protected String itemKey(SharedResource item) {
    UUID id = item.getParentId();
    // Items with no parent all get the inherited rootKey as their key.
    return (id == null) ? rootKey : id.toString();
  }

  @Override
  protected String itemName(SharedResource item) {
    return item.getName();
  }

  @Override
  protected void applyName(SharedResource item, String name) {
    item.setName(name);
  }
}
