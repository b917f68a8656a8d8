/*
 * Abstracts an SWT view of GridFS file transfers: it accepts batches, single file entries and
 * progress percentages, handles refresh, clear and close requests, and exposes its Display and
 * Shell.
 */
package t3.utils.gridfs;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public interface FileTransferView {

  boolean isDisposed();

  Display getDisplay();

  Shell getShell();

  void closeView();

  void showBatch(TransferBatch transferBatch);

  void refreshView();

  void showFile(GridFsFileEntry entry);

  void clearFiles();

  void removeFile(GridFsFileEntry entry);

  void updateFile(GridFsFileEntry entry, boolean refreshImmediately);

  void setProgress(int progressInPercentage);

}
