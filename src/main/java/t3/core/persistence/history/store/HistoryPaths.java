package t3.core.persistence.history.store;

import java.nio.file.Path;

import t3.utils.LicenseFiles;

/**
 * Where Collection History keeps its files: a folder in the data folder, one subfolder per
 * connection, database and collection, one file per recorded action.
 */
public final class HistoryPaths
{
  public static final Path HISTORY_DIR = LicenseFiles.getDataDir().resolve( "collection-history" );
  /**
   * The same Path under a second name, resolved once when the class loads.
   */
  public static final Path historyDir = HISTORY_DIR;

  private HistoryPaths()
  {
  }
}
