package t3.utils.settings;

/** How dates are shown: ISO 8601, or in the format of the current locale. */
public enum DateFormatMode {
  /**
   * Stored by constant name; renaming a constant makes saved settings fall back to ISO.
   */
  ISO,
  CURRENT_LOCALE
}
