package t3.collectionhistory;

/**
 * What a restore does with a recorded document whose id is taken in the collection.
 */
enum IdInsertionMode
{
  /**
   * The default, both in the apply-to-all radios and per document.
   */
  SKIP_CONFLICTED_DOCUMENTS,
  OVERWRITE_EXISTING_DOCUMENTS,
  ALWAYS_INSERT_AS_NEW_DOCUMENTS
}
