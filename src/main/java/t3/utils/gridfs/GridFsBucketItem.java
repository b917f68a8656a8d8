package t3.utils.gridfs;

import java.util.ArrayList;
import java.util.List;

import t3.utils.nodes.DatabaseNode;

/**
 * A GridFS bucket of a database in the connection tree: the bucket "name" keeps its files in the
 * collections "name.files" and "name.chunks".
 */
public class GridFsBucketItem {

  private static final String FILES = ".files";

  private final DatabaseNode database;
  private final String bucketName;

  public GridFsBucketItem(DatabaseNode database, String bucketName) {
    this.database = database;
    this.bucketName = bucketName;
  }

  /**
   * The buckets of the database: one for every collection named "bucket.files".
   */
  public static List<GridFsBucketItem> of(DatabaseNode database) {
    List<GridFsBucketItem> buckets = new ArrayList<>();
    for (String name : database.getConnection().getCollectionNames(database.getName(), false, false)) {
      // The length check drops a collection named just ".files", which would give an empty bucket
      // name.
      if (name.endsWith(FILES) && name.length() > FILES.length()) {
        // For example, "fs.files" gives the bucket "fs". An item is made whether or not
        // "fs.chunks" exists.
        buckets.add(new GridFsBucketItem(database, name.substring(0, name.length() - FILES.length())));
      }
    }
    return buckets;
  }

  public DatabaseNode getDatabase() {
    return database;
  }

  public String getBucketName() {
    return bucketName;
  }

  @Override
  public String toString() {
    return "GridFS: " + bucketName;
  }
}
