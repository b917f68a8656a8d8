package t3.utils.tree;

/**
 * A GridFS bucket of a database (its .files and .chunks collections).
 */
public class BucketItem extends SelectableItem {
  public BucketItem(final String name, final ParentNode parent, final DatabaseItem database) {
    // The colour is stored under the database, the parent's node name and this name.
    super(name, parent, database);
  }
}
