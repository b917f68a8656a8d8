/*
 * Exercises the GridFsTransfers of a GridFsView over a GridFSBucket on a MongoServer, uploading
 * and downloading files whose names clash. The conflict policy is passed as a function of the
 * clashing name. The finally block dispatches UI events for half a second before it disposes the
 * shell and stops the server.
 */
package t3.utils.gridfs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;

class GridFsViewTest {

  @TempDir
  Path dir;

  @Test
  void uploadsAndDownloadsWithANameClash() throws Exception {
    MongoServer server = MongoStandIn.start(0);
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
      GridFSBucket bucket = GridFSBuckets.create(client.getDatabase("files"), "fs");
      GridFsView view = new GridFsView(shell, bucket, "fs");
      File report = dir.resolve("report.txt").toFile();
      Files.writeString(report.toPath(), "first");
      GridFsTransfers transfers = view.getTransfers();
      // The bucket is still empty, so there is no clash for BREAK to act on and the single upload
      // succeeds.
      assertEquals(1, transfers.upload(List.of(report), name -> ConflictAction.BREAK).succeededCount);

      // The same name again: a copy is made, then skipping leaves the bucket as it is.
      Files.writeString(report.toPath(), "second");
      // The copy is stored under the numbered name report (1).txt, as the listing below shows.
      transfers.upload(List.of(report), name -> ConflictAction.CREATE_COPY);
      TransferBatch skipped = transfers.upload(List.of(report), name -> ConflictAction.SKIP);
      assertEquals(1, skipped.skippedCount);
      assertEquals(List.of("report (1).txt", "report.txt"),
          view.getFiles().stream().map(GridFsFileEntry::getName).collect(Collectors.toList()));

      // A file with the first upload's name already sits in the target folder, which forces a
      // clash.
      Path out = Files.createDirectory(dir.resolve("out"));
      Files.writeString(out.resolve("report.txt"), "old");
      // OVERWRITE replaces the existing out/report.txt with the first upload's content, while the
      // copy lands under its numbered name with the second content.
      TransferBatch batch = transfers.download(view.getFiles(), out.toFile(), name -> ConflictAction.OVERWRITE);
      assertEquals(2, batch.succeededCount);
      assertEquals("second", Files.readString(out.resolve("report (1).txt")));
      assertEquals("first", Files.readString(out.resolve("report.txt")));

      // A stored name with folders in it is written into the chosen folder under its last part.
      bucket.uploadFromStream("docs/notes.txt", new ByteArrayInputStream("notes".getBytes()));
      List<GridFsFileEntry> notes = List.of(transfers.listFiles().get(0));
      assertEquals(1, transfers.download(notes, out.toFile(), name -> ConflictAction.BREAK).succeededCount);
      assertEquals("notes", Files.readString(out.resolve("notes.txt")));
    } finally {
      // readAndDispatch does not sleep, so this loop keeps dispatching for the full 500 ms.
      for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
        display.readAndDispatch();
      }
      shell.dispose();
      server.shutdownNow();
    }
  }
}
