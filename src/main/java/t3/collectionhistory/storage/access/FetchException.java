package t3.collectionhistory.storage.access;

/**
 * Recorded changes could not be read (unchecked: callers on the UI thread report it).
 */
public class FetchException extends RuntimeException
{
  /**
   * The underlying failure is kept as the cause.
   */
  public FetchException( String message, Throwable cause )
  {
    super( message, cause );
  }

  public FetchException( String message )
  {
    super( message );
  }
}
