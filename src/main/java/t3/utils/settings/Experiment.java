package t3.utils.settings;

/** The user-interface experiments; each has a variant ("A", "B", ...) in the settings. */
public enum Experiment {
  /**
   * The constant name forms the key "experiment.GlobalToolbar"; an unset key reads as variant "A".
   */
  GlobalToolbar
}
