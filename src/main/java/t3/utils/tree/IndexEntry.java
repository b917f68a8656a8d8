package t3.utils.tree;

import org.bson.Document;

/**
 * One index of a collection, as listIndexes gives it.
 */
public class IndexEntry {
  private final Document spec;

  public IndexEntry(final Document spec) {
    this.spec = spec;
  }

  public String getName() {
    // This returns null when the spec has no name.
    return spec.getString("name");
  }

  public Document getKeys() {
    // This returns null when the spec has no key document.
    return spec.get("key", Document.class);
  }

  @Override
  public String toString() {
    return getName();
  }
}
