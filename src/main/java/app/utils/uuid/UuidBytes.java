package app.utils.uuid;

import com.google.common.io.BaseEncoding;

import java.util.Arrays;

import t3.utils.ByteSwapper;
import t3.utils.settings.LicenseStore;

public class UuidBytes {

  /**
   * Swap the byte fields to match what C# does
   * @param bytes The byte array to swap
   */
  public static void swapCSharpFields(byte[] bytes) {
    // Reverses the first three fields in place: four bytes at 0, then two bytes at 4 and two bytes
    // at 6; the last eight bytes stay as they are.
    ByteSwapper.reverseRange(bytes, 0, 4);
    ByteSwapper.reverseRange(bytes, 4, 2);
    ByteSwapper.reverseRange(bytes, 6, 2);
  }

  /**
   * Swap the byte fields to match what Java does
   * @param bytes the byte array to swap
   */
  public static void swapJavaFields(byte[] bytes) {
    // Reverses each eight-byte half as a whole.
    ByteSwapper.reverseRange(bytes, 0, 8);
    ByteSwapper.reverseRange(bytes, 8, 8);
  }

  /**
   * Do not modify the bytes, just leave them sequential
   * @param bytes the byte array to swap
   */
  public static void keepFieldOrder(byte[] bytes) {
    // Sequential order needs no change.
  }

  /**
   * Make sure the bytes are in the correct order according to the configured UUID representation
   * @param bytes The byte array to swap
   * @return A new byte array with the swapped bytes
   */
  public static byte[] applyByteOrder(byte[] bytes) {
    // Every swap assumes exactly 16 bytes, so other lengths are rejected before anything is
    // copied.
    if (bytes.length != 16) {
      throw new IllegalArgumentException("bytes.length != 16");
    }

    // The caller's array is never changed; only the copy is swapped.
    byte[] newBytes = Arrays.copyOf(bytes, bytes.length);

    switch (LicenseStore.getSettings().getUuidRepresentation()) {
      case CSUUID:
        swapCSharpFields(newBytes);
        break;

      case JUUID:
        swapJavaFields(newBytes);
        break;

      // Any other representation keeps the sequential order.
      default:
        break;
    }

    return newBytes;
  }

  /**
   * Return the UUID represented by the byte array in the standard UUID format of
   * 00000000-0000-0000-0000-000000000000
   * @param bytes The bytes of the UUID
   * @return The formatted UUID string
   */
  public static String formatUuid(byte[] bytes) {
    String hex = BaseEncoding.base16().encode(bytes);
    // Groups of 8, 4, 4, 4 and 12 hex digits; this assumes 16 bytes, and a shorter array throws
    // StringIndexOutOfBoundsException.
    return String.format("%s-%s-%s-%s-%s",
        hex.substring(0, 8),
        hex.substring(8, 12),
        hex.substring(12, 16),
        hex.substring(16, 20),
        hex.substring(20));
  }
}
