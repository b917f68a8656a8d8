package t3.utils;

/**
 * A background job stopped because the user cancelled it.
 */
public class UserCancelledException extends RuntimeException
{
  public UserCancelledException()
  {
    // A fixed message; unchecked, so it can leave a job without a throws clause.
    super( "Cancelled by the user" );
  }
}
