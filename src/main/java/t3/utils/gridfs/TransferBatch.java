/*
 * Holds a batch's file entries and counters; hasPending ignores failedCount, so a batch with
 * failures stays pending.
 */
package t3.utils.gridfs;

import java.util.List;

public class TransferBatch {
  public List files;
  public int succeededCount;
  public int failedCount;
  public int skippedCount;
  public int totalCount;

  public void removeFileByName(String filename) {
    // The index advances only when nothing was removed, so adjacent matches are not skipped.
    for (int i = 0; i < files.size(); ) {
      GridFsFileEntry fileEntry = (GridFsFileEntry) files.get(i);
      if (fileEntry.getName().equals(filename)) {
        files.remove(i);
        continue;
      }

      i++;
    }
  }

  public boolean hasPending() {
    return succeededCount + skippedCount < totalCount;
  }
}
