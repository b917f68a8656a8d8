package t3.utils.docsview;

/**
 * How a documents view shows its documents.
 */
public enum DocumentViewMode
{
  /**
   * The only constant, so there is no other mode to choose.
   */
  DEFAULT
}
