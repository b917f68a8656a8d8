package app.utils.uuid;

import t3.utils.settings.LicenseStore;
import t3.utils.settings.UuidRepresentation;

public class SwappedUuidCodec extends UuidStringCodec {
  @Override
  public byte[] parse(String rawValue) {
    // The swap follows the configured representation on both reading and writing.
    return UuidBytes.applyByteOrder(super.parse(rawValue));
  }

  @Override
  public String format(byte[] data) {
    return super.format(UuidBytes.applyByteOrder(data));
  }

  /** The binary subtype of the UUIDs in the configured representation: 4 (standard), else 3 (legacy). */
  public static byte subtype() {
    return (byte) (LicenseStore.getSettings().getUuidRepresentation() == UuidRepresentation.STANDARD ? 4 : 3);
  }
}
