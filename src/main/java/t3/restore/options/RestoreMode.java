package t3.restore.options;

/**
 * How a recorded action is put back: a deleted document is inserted again; an updated document is
 * written back over the document as it is now.
 */
public enum RestoreMode
{
  /**
   * ConflictResult.scan checks Update against the after-image and checks any other mode for
   * existence only.
   */
  Insert,
  Update
}
