package t3.utils.settings;

/** How legacy UUID binaries (subtype 3) are ordered when shown as text. */
public enum UuidRepresentation {
  /**
   * Ordinals follow this order; new constants added at the end keep existing ordinals.
   */
  STANDARD,
  CSUUID,
  JUUID
}
