/*
 * Tells ActionRunner whether one id policy routes the whole selection, or caller-given selections
 * are used.
 */
package t3.collectionhistory;

enum InsertionMode
{
  APPLY_TO_ALL,
  ONE_BY_ONE
}
