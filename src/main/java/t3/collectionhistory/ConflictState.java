/*
 * Result of a conflict check: not yet known, none found, or conflicts found.
 */
package t3.collectionhistory;

public enum ConflictState {
  NOT_DEFINED,
  NO_CONFLICTS,
  CONFLICTS_EXIST
}
