/*
 * Shows one GridFS bucket as a table with Upload, Download and Refresh buttons, a status label and
 * a progress bar, and serves as the FileTransferView of its own GridFsTransfers. Button actions
 * collect input on the display thread, then run the transfer on a worker thread. The transfers
 * call back into showFile, showBatch, setProgress, clearFiles and refreshView, and ask about name
 * clashes through askOnConflict. All buttons stay disabled while a background task runs and are
 * re-enabled when it ends, whether it succeeded or failed.
 */
package t3.utils.gridfs;

import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.pmw.tinylog.Logger;

import app.utils.connman.Connection;
import t3.utils.NamedThread;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The files of one GridFS bucket in a table, with upload, download and refresh. Transfers run in
 * the background; a name clash is asked about with the {@link ConflictAction} choices.
 */
public class GridFsView extends Composite implements FileTransferView {

  /**
   * askOnConflict maps indices 0 to 2 by position onto ConflictAction.values(). Index 3 ("Cancel")
   * or a closed dialog becomes BREAK.
   */
  private static final String[] CONFLICT_LABELS = { "Create copy", "Overwrite", "Skip", "Cancel" };

  private final GridFsTransfers transfers;
  private final String bucketName;
  private final Table table;
  private final Label statusLabel;
  private final ProgressBar progressBar;
  /**
   * Kept together so runInBackground can disable and re-enable every button at once.
   */
  private final List<Button> buttons = new ArrayList<>();

  public GridFsView(Composite parent, Connection connection, String database, String bucketName) {
    this(parent, GridFSBuckets.create(connection.getDatabase(database), bucketName), bucketName);
  }

  public GridFsView(Composite parent, GridFSBucket bucket, String bucketName) {
    super(parent, SWT.NONE);
    this.bucketName = bucketName;
    // Passing this view makes every transfer result come back through the FileTransferView methods
    // below.
    this.transfers = new GridFsTransfers(bucket, this);
    // One row holds the three buttons, the status label and the progress bar; the table below
    // spans all five columns.
    setLayout(LayoutBuilder.create().numColumns(5).build());
    addButton("Upload...", this::chooseUpload);
    addButton("Download...", this::chooseDownload);
    addButton("Refresh", () -> runInBackground(transfers::listFiles));
    statusLabel = new Label(this, SWT.NONE);
    statusLabel.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
    progressBar = new ProgressBar(this, SWT.SMOOTH);
    // Hidden until showBatch reports a batch with pending work.
    progressBar.setVisible(false);

    table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    table.setHeaderVisible(true);
    table.setLayoutData(GridDataBuilder.createFilled().grab(true, true).span(5, 1).build());
    for (String title : new String[] { "Name", "Size", "Upload date" }) {
      TableColumn column = new TableColumn(table, SWT.NONE);
      column.setText(title);
      // The Name column is 300 pixels wide, the others 150.
      column.setWidth(title.equals("Name") ? 300 : 150);
    }
    // The constructor returns before the listing arrives; the table is filled later through
    // showFile.
    runInBackground(transfers::listFiles);
  }

  private void addButton(String text, Runnable action) {
    Button button = new Button(this, SWT.PUSH);
    button.setText(text);
    button.addListener(SWT.Selection, e -> action.run());
    buttons.add(button);
  }

  public GridFsTransfers getTransfers() {
    return transfers;
  }

  private void chooseUpload() {
    FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
    dialog.setText("Upload files to " + bucketName);
    // A cancelled dialog returns null, and nothing is uploaded.
    if (dialog.open() == null) {
      return;
    }
    List<File> files = new ArrayList<>();
    // getFileNames gives bare names, so each is joined with the dialog's folder.
    Arrays.stream(dialog.getFileNames()).forEach(name -> files.add(new File(dialog.getFilterPath(), name)));
    runInBackground(() -> transfers.upload(files, this::askOnConflict));
  }

  private void chooseDownload() {
    List<GridFsFileEntry> selected = new ArrayList<>();
    for (TableItem item : table.getSelection()) {
      // The data of each item is the entry set by showFile or updateFile.
      selected.add((GridFsFileEntry) item.getData());
    }
    if (selected.isEmpty()) {
      MessageDialogs.showInformation(getShell(), "Download", "Select the files to download first.");
      return;
    }
    DirectoryDialog dialog = new DirectoryDialog(getShell());
    dialog.setText("Download files to");
    String folder = dialog.open();
    if (folder != null) {
      // The selection is copied beforehand, so clearing the table during the transfer does not
      // change the batch.
      runInBackground(() -> transfers.download(selected, new File(folder), this::askOnConflict));
    }
  }

  private void runInBackground(Runnable task) {
    // Runs on the display thread before the worker starts, so no second transfer can be started
    // from the buttons meanwhile.
    buttons.forEach(b -> b.setEnabled(false));
    new NamedThread(() -> {
      try {
        task.run();
      } catch (RuntimeException e) {
        Logger.error(e);
        getDisplay().asyncExec(() -> {
          if (!isDisposed()) {
            MessageDialogs.showError(getShell(), "GridFS", e.getMessage());
          }
        });
      } finally {
        // Runs after success and failure alike. asyncExec is used because the worker thread must
        // not touch widgets, and the view may be disposed by then.
        getDisplay().asyncExec(() -> {
          if (!isDisposed()) {
            buttons.forEach(b -> b.setEnabled(true));
            progressBar.setVisible(false);
          }
        });
      }
    }, "GridFsView::transfer").start();
  }

  /**
   * Asks on the display thread what to do with a name that exists already.
   */
  private ConflictAction askOnConflict(String name) {
    // BREAK stays the answer if the view is disposed before the dialog can open.
    ConflictAction[] action = { ConflictAction.BREAK };
    // syncExec blocks the worker until the user answers. The one-element array carries the answer
    // out of the lambda.
    getDisplay().syncExec(() -> {
      if (isDisposed()) {
        return;
      }
      int choice = MessageDialogs.showChoiceDialog(getShell(), "File exists",
          "A file named \"" + name + "\" exists already.", MessageDialog.QUESTION, CONFLICT_LABELS, 0);
      // Example: choice 1 gives values()[1]. Choice 3 or -1 gives BREAK.
      action[0] = choice >= 0 && choice < 3 ? ConflictAction.values()[choice] : ConflictAction.BREAK;
    });
    return action[0];
  }

  @Override
  public void closeView() {
    dispose();
  }

  @Override
  public void showBatch(TransferBatch batch) {
    // Example: 3 succeeded, 1 skipped, 0 failed of 5 gives "3 of 5 transferred, 1 skipped".
    statusLabel.setText(batch.succeededCount + " of " + batch.totalCount + " transferred"
        + (batch.skippedCount > 0 ? ", " + batch.skippedCount + " skipped" : "")
        + (batch.failedCount > 0 ? ", " + batch.failedCount + " failed" : ""));
    progressBar.setVisible(batch.hasPending());
  }

  @Override
  public void refreshView() {
    statusLabel.setText(table.getItemCount() + " files in " + bucketName);
    // Relayout so that the changed label text gets room.
    layout(true, true);
  }

  @Override
  public void showFile(GridFsFileEntry entry) {
    TableItem item = new TableItem(table, SWT.NONE);
    item.setData(entry);
    fill(item, entry);
  }

  private static void fill(TableItem item, GridFsFileEntry entry) {
    // Example: a length of 2048 shows as "2 KB". A missing upload date leaves the cell empty.
    item.setText(new String[] { entry.getName(), FileUtils.byteCountToDisplaySize(entry.getFileLength()),
        entry.getUploadDate() == null ? "" : DateFormat.getDateTimeInstance().format(entry.getUploadDate()) });
  }

  private TableItem find(GridFsFileEntry entry) {
    for (TableItem item : table.getItems()) {
      // Items are matched by file id, not name, because several stored files can share a filename.
      if (((GridFsFileEntry) item.getData()).getFileId().equals(entry.getFileId())) {
        return item;
      }
    }
    // Null when the entry is not in the table, and callers then do nothing.
    return null;
  }

  @Override
  public void clearFiles() {
    table.removeAll();
  }

  @Override
  public void removeFile(GridFsFileEntry entry) {
    TableItem item = find(entry);
    if (item != null) {
      item.dispose();
    }
  }

  @Override
  public void updateFile(GridFsFileEntry entry, boolean refreshImmediately) {
    TableItem item = find(entry);
    if (item != null) {
      item.setData(entry);
      fill(item, entry);
    }
    if (refreshImmediately) {
      refreshView();
    }
  }

  @Override
  public void setProgress(int progressInPercentage) {
    // Expects a percentage from 0 to 100, as computed by the transfers.
    progressBar.setSelection(progressInPercentage);
  }

  /**
   * The files shown in the table, in table order.
   */
  public List<GridFsFileEntry> getFiles() {
    // Read from the item data, so it reflects the last listing plus any later updates.
    List<GridFsFileEntry> files = new ArrayList<>();
    for (TableItem item : table.getItems()) {
      files.add((GridFsFileEntry) item.getData());
    }
    return files;
  }
}
