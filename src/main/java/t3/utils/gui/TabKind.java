/*
 * Kinds of tab: top-level, stages and results.
 */
package t3.utils.gui;

public enum TabKind {
  TOP_LEVEL_TAB,
  STAGES,
  RESULTS_TAB
}
