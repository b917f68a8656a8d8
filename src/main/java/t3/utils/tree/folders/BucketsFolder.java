/*
 * Supplies the Buckets folder's children: LazyFolder's reload calls listItems, which asks the
 * database's connection for its bucket names and wraps each name in a BucketItem.
 */
package t3.utils.tree.folders;

import java.util.List;
import java.util.stream.Collectors;

import t3.utils.tree.BucketItem;
import t3.utils.tree.DatabaseItem;

/**
 * The Buckets folder of a database.
 */
public class BucketsFolder extends LazyFolder {
  public BucketsFolder(final DatabaseItem database) {
    super("Buckets", database);
  }

  @Override
  protected List<?> listItems() {
    // Each item gets this folder as its parent and the database node, so it can reach the
    // connection later.
    return getConnection().getBucketNames(getDatabaseName()).stream().map(n -> new BucketItem(n, this, getDatabaseNode())).collect(Collectors.toList());
  }
}
