package t3.collectionhistory.model;

/**
 * The kind of change a Collection History action recorded.
 */
public enum ChangeType
{
  /**
   * Delete is restored by insert, Update by writing back.
   */
  Delete,
  Update
}
