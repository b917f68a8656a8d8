package t3.utils.gridfs;

import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.io.FilenameUtils;
import org.bson.BsonValue;
import org.pmw.tinylog.Logger;

/**
 * Lists, uploads and downloads the files of one GridFS bucket for a {@link FileTransferView}. The
 * transfers run on the calling thread; every view call is made on the view's display thread. On
 * a name clash the resolver chooses a {@link ConflictAction}.
 */
public class GridFsTransfers {

  private final GridFSBucket bucket;
  private final FileTransferView view;

  public GridFsTransfers(GridFSBucket bucket, FileTransferView view) {
    this.bucket = bucket;
    this.view = view;
  }

  /**
   * Disposal is checked twice: once before blocking on syncExec, and again on the display thread,
   * because the view can be closed while the call waits. The transfer thread waits until the task
   * has run.
   */
  private void onView(Runnable task) {
    if (!view.isDisposed()) {
      view.getDisplay().syncExec(() -> {
        if (!view.isDisposed()) {
          task.run();
        }
      });
    }
  }

  /**
   * Shows the bucket's files, sorted by name.
   */
  public List<GridFsFileEntry> listFiles() {
    List<GridFsFileEntry> entries = new ArrayList<>();
    // Ascending by filename.
    for (GridFSFile file : bucket.find().sort(new org.bson.Document("filename", 1))) {
      entries.add(GridFsFileEntry.fromGridFsFile(file));
    }
    // The query runs on the calling thread. Only the table update goes to the display thread.
    onView(() -> {
      view.clearFiles();
      entries.forEach(view::showFile);
      view.refreshView();
    });
    return entries;
  }

  private boolean exists(String name) {
    // True if any stored file has the name; several GridFS files can share one.
    return bucket.find(Filters.eq("filename", name)).first() != null;
  }

  /**
   * Uploads the files under their names. A name already in the bucket is resolved: OVERWRITE
   * deletes the stored files of that name first, CREATE_COPY stores under "name (n).ext", SKIP
   * leaves it, BREAK stops the batch.
   */
  public TransferBatch upload(List<File> files, Function<String, ConflictAction> resolver) {
    // The empty batch is shown before the first file is handled.
    TransferBatch batch = newBatch(files.size());
    for (File file : files) {
      String name = file.getName();
      if (exists(name)) {
        ConflictAction action = resolver.apply(name);
        if (action == ConflictAction.BREAK) {
          // The files not reached are counted nowhere, so the counts can end below totalCount.
          break;
        } else if (action == ConflictAction.SKIP) {
          batch.skippedCount++;
          progress(batch);
          continue;
        } else if (action == ConflictAction.OVERWRITE) {
          // Every stored file with that name is deleted before the new upload, not just the first.
          bucket.find(Filters.eq("filename", name)).forEach(f -> bucket.delete(f.getId()));
        } else {
          // The copy name is checked against the bucket, not the local folder.
          name = copyName(name, this::exists);
        }
      }
      try (InputStream in = Files.newInputStream(file.toPath())) {
        bucket.uploadFromStream(name, in);
        batch.succeededCount++;
      } catch (Exception e) {
        Logger.error(e, "Upload of {} failed", file);
        batch.failedCount++;
      }
      progress(batch);
    }
    // The table is reloaded even after BREAK, so files uploaded so far show up.
    listFiles();
    return batch;
  }

  /**
   * Writes the entries into the folder. An existing file there is resolved like an upload clash.
   */
  public TransferBatch download(List<GridFsFileEntry> entries, File folder, Function<String, ConflictAction> resolver) {
    TransferBatch batch = newBatch(entries.size());
    // Holds every requested entry, including the skipped ones and those not reached.
    batch.files = new ArrayList<>(entries);
    for (GridFsFileEntry entry : entries) {
      // Any path in the stored name is dropped, so the file lands directly in the folder:
      // "a/b.txt" is written as "b.txt".
      String name = FilenameUtils.getName(entry.getName());
      File target = new File(folder, name);
      if (target.exists()) {
        // The resolver gets the stored name, not the shortened one.
        ConflictAction action = resolver.apply(entry.getName());
        if (action == ConflictAction.BREAK) {
          break;
        } else if (action == ConflictAction.SKIP) {
          batch.skippedCount++;
          progress(batch);
          continue;
        } else if (action == ConflictAction.CREATE_COPY) {
          target = new File(folder, copyName(name, n -> new File(folder, n).exists()));
        }
      }
      try (OutputStream out = Files.newOutputStream(target.toPath())) {
        bucket.downloadToStream((BsonValue) entry.getFileId(), out);
        batch.succeededCount++;
      } catch (IOException | RuntimeException e) {
        Logger.error(e, "Download of {} failed", entry.getName());
        batch.failedCount++;
      }
      progress(batch);
    }
    return batch;
  }

  private TransferBatch newBatch(int total) {
    TransferBatch batch = new TransferBatch();
    batch.files = new ArrayList<>();
    batch.totalCount = total;
    onView(() -> view.showBatch(batch));
    return batch;
  }

  /**
   * Skipped files count as done.
   */
  private void progress(TransferBatch batch) {
    int done = batch.succeededCount + batch.failedCount + batch.skippedCount;
    onView(() -> {
      // Percent handled. For example, 3 of 4 done gives 75, and an empty batch shows 100.
      view.setProgress(batch.totalCount == 0 ? 100 : 100 * done / batch.totalCount);
      view.showBatch(batch);
    });
  }

  /**
   * "name (1).ext", "name (2).ext", ... the first one that is free.
   */
  static String copyName(String name, java.util.function.Predicate<String> taken) {
    String base = FilenameUtils.removeExtension(name);
    String extension = FilenameUtils.getExtension(name);
    for (int i = 1; ; i++) {
      String candidate = base + " (" + i + ")" + (extension.isEmpty() ? "" : "." + extension);
      if (!taken.test(candidate)) {
        return candidate;
      }
    }
  }
}
