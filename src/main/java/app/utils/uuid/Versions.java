package app.utils.uuid;

import com.google.common.base.Splitter;

import java.util.List;
import java.util.regex.Pattern;

public class Versions {

  /**
   * The third part is any non-empty text, so "1.2.3-beta" matches but "1.2" does not.
   */
  public static final Pattern VERSION_PATTERN = Pattern.compile("\\d+\\.\\d+\\..+");

  /**
   * Returns true if the version is of the format MAJOR.MINOR.WHATEVER
   */
  public static boolean matchesVersion(String version) {
    if (version == null) return false;
    return VERSION_PATTERN.matcher(version).matches();
  }

  /**
   * Returns true if the version is at least major.minor.
   * A null version returns false; the first two dot-separated parts
   * must be integers.
   */
  public static boolean isAtLeast(String version, int major, int minor) {
    if (version == null) return false;

    // Parts are trimmed, so " 3 . 4" reads as 3 and 4; a version with no dot fails on the second
    // part, and a non-numeric part throws NumberFormatException.
    List<String> parts = Splitter.on('.').trimResults().splitToList(version);

    int versionMajor = Integer.parseInt(parts.get(0));
    int versionMinor = Integer.parseInt(parts.get(1));

    // Example: 3.6 against 3.4 is true, 2.9 against 3.0 is false.
    return versionMajor > major || (versionMajor == major && versionMinor >= minor);
  }
}
