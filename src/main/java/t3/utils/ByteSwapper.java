/*
 * Static helpers that reverse a byte range in place or in a copy, plus null-tolerant checks for
 * empty or single-element arrays and collections.
 */
package t3.utils;

import java.util.Arrays;
import java.util.Collection;

public class ByteSwapper
{
  /**
   * Swaps pairs from both ends inward, size/2 times; for example, offset 1 and size 4 swaps
   * indices 1 with 4 and 2 with 3, while an odd size leaves the middle byte alone.
   */
  public static void reverseRange(byte[] bytes, int offset, int size)
  {
      int endPosition = offset + size - 1 >= bytes.length ? bytes.length - 1 : offset + size - 1;
      for(int i = 0; i < (size / 2); i++)
      {
          byte tmp = bytes[endPosition - i];
          bytes[endPosition - i] = bytes[offset + i];
          bytes[offset + i] = tmp;
      }
  }

  public static byte[] reverseRangeCopy(byte[] orig, int offset, int size) {
      byte[] copy = Arrays.copyOf(orig, orig.length);
      reverseRange(copy, offset, size);
      return copy;
  }

  public static boolean isEmptyArray(Object []array)
  {
    return (array == null) || (array.length == 0);
  }
    
  public static boolean isEmptyCollection(Collection col)
  {
    return (col == null) || (col.isEmpty());
  }
    
  public static boolean hasSingleElement(Object [] array)
  {
    return (array != null) && (array.length == 1);
  }
}
