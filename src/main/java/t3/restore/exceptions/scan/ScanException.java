package t3.restore.exceptions.scan;

import t3.collectionhistory.storage.access.FetchException;

/**
 * A restore conflicts scan could not read the recorded or the current documents.
 */
public class ScanException extends FetchException
{
  public ScanException( String message, Throwable cause )
  {
    // Keeps the underlying failure as the cause.
    super( message, cause );
  }
}
