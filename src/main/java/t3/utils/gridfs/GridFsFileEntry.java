/*
 * Holds what is shown for one GridFS file: its id, name, length, upload date and metadata, plus an
 * error flag and message. The constructor is private and only fromGridFsFile calls it.
 * FileTransferView shows, updates and removes these entries, and TransferBatch keeps them in its
 * list.
 */
package t3.utils.gridfs;

import com.google.common.base.Strings;
import com.mongodb.client.gridfs.model.GridFSFile;

import java.util.Date;

import app.utils.uuid.BsonConverter;
import t3.utils.document.RootDocument;

public class GridFsFileEntry {

  private Object fileId;
  private long fileLength;
  private Date uploadDate;
  private String name;
  private RootDocument metadata;

  private boolean hasError = false;
  private String errorMessage = "";

  private GridFsFileEntry(Object id, String name) {
    this.fileId = id;
    this.name = name;
  }

  /**
   * Copies the id, filename, length and upload date, then converts the BSON metadata. A conversion
   * failure is not thrown: the entry is returned with hasError set, the exception message in
   * errorMessage and metadata left null.
   */
  public static GridFsFileEntry fromGridFsFile(GridFSFile fsFile) {
    GridFsFileEntry entry = new GridFsFileEntry(fsFile.getId(), fsFile.getFilename());
    entry.setFileLength(fsFile.getLength());
    entry.setUploadDate(fsFile.getUploadDate());
    try {
      entry.setMetadata(BsonConverter.asRootField(fsFile.getMetadata()));
    } catch (Exception e) {
      entry.setError(true);
      entry.setErrorMessage("Invalid meta data value/type: " + e.getMessage());
    }

    return entry;
  }

  public long getFileLength() {
    return fileLength;
  }

  public void setFileLength(long fileLength) {
    this.fileLength = fileLength;
  }

  public Date getUploadDate() {
    return uploadDate;
  }

  private void setUploadDate(Date uploadDate) {
    this.uploadDate = uploadDate;
  }

  /**
   * A null name reads as an empty string, so TransferBatch.removeFileByName can call equals on the
   * result without a null check.
   */
  public String getName() {
    return Strings.nullToEmpty(name);
  }

  public void setName(String name) {
    this.name = name;
  }

  public Object getFileId() {
    return fileId;
  }

  public RootDocument getMetadata() {
    return metadata;
  }

  public void setMetadata(RootDocument metadata) {
    this.metadata = metadata;
  }

  public boolean hasError() {
    return hasError;
  }

  public void setError(boolean hasError) {
    this.hasError = hasError;
  }

  private void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
