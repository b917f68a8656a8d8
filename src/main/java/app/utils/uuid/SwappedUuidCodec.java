package app.utils.uuid;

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
}
