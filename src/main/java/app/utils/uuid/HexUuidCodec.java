/*
 * Converts 16-byte UUIDs to and from 32-character uppercase hex strings and generates random ones
 * in that form. Parsing upper-cases the input, drops every non-hex character, and requires exactly
 * 32 to remain.
 */
package app.utils.uuid;

import com.google.common.io.BaseEncoding;

import java.util.UUID;

/**
 * Codec for UUIDs written as a string of 32 hexadecimal characters without hyphens.
 */
public class HexUuidCodec extends UuidCodec {
  @Override
  public byte[] parse(String data) {
    // Hyphens and other separators are discarded, so a hyphenated 36-character UUID reduces to 32
    // characters and parses.
    String strippedUpper = data.
        toUpperCase().
        replaceAll("[^0123456789ABCDEF]", "");
    if (strippedUpper.length() != 32) {
      throw new IllegalArgumentException("data");
    }
    return BaseEncoding.base16().decode(strippedUpper);
  }

  @Override
  public String generate() {
    return UUID.randomUUID().toString().replace("-", "").toUpperCase();
  }

  @Override
  public String describeInvalid(String rawValue) {
    String strippedUpper = rawValue.
        toUpperCase().
        replaceAll("[^0123456789ABCDEF]", "");

    // Reports the count left after the same stripping that parse applies.
    return String.format("Expected 32 valid characters, detected %d.", strippedUpper.length());
  }

  @Override
  public String format(byte[] data) {
    if(data == null) {
      return "";
    }

    return BaseEncoding.base16().encode(data);
  }
}
