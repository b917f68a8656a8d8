package t3.app.history;

import java.util.List;

import org.bson.Document;

import t3.collectionhistory.model.ChangeType;
import t3.core.persistence.history.store.HistoryStore;
import t3.utils.settings.LicenseStore;

/**
 * Collection History choices of one editing operation: whether history is on (available), whether
 * this kind of change is recorded (enabled), and whether the user keeps recording for this
 * operation (the "add to Collection History" checkbox).
 */
public class HistoryOptions
{
  private final ChangeType type;
  private boolean recording;

  public HistoryOptions( ChangeType type )
  {
    this.type = type;
    // Recording starts on whenever history collects this kind of change.
    start();
  }

  public static HistoryOptions forUpdates()
  {
    return new HistoryOptions( ChangeType.Update );
  }

  public static HistoryOptions forDeletes()
  {
    return new HistoryOptions( ChangeType.Delete );
  }

  /** Collection History is switched on in the preferences. */
  public boolean isAvailable()
  {
    return LicenseStore.getInstance().isCollectionHistoryEnabled();
  }

  /** Changes of this kind are recorded. */
  public boolean isEnabled()
  {
    LicenseStore s = LicenseStore.getInstance();
    // Every type other than Delete uses the updates setting.
    return type == ChangeType.Delete ? s.isRecordDeletesEnabled() : s.isRecordUpdatesEnabled();
  }

  public boolean isCollecting()
  {
    return isAvailable() && isEnabled();
  }

  public boolean isRecording()
  {
    return recording;
  }

  public void setRecording( boolean recording )
  {
    // Recording can be switched on only while history collects this kind; setRecording(true)
    // leaves it off otherwise.
    this.recording = recording && isCollecting();
  }

  /** Begins an operation: recording is on whenever history collects this kind of change. */
  public void start()
  {
    // The preferences are read on each call, so start() picks up changes made since the last
    // operation.
    recording = isCollecting();
  }

  /**
   * Records the operation's documents (as they were before, and for updates after the change)
   * when recording; gives whether anything was recorded.
   */
  public boolean record( String connectionId, String database, String collection, List<Document> before, List<Document> after )
  {
    if ( !recording ) return false;
    // A null result from the store counts as nothing recorded.
    return HistoryStore.record( connectionId, database, collection, type, before, after ) != null;
  }
}
