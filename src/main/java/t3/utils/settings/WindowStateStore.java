package t3.utils.settings;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Point;

/**
 * Window sizes and locations and the expanded tree nodes, kept per window key in the settings
 * store. The "profile" variants hold the values used while a profile is shown.
 */
public class WindowStateStore {

  private final LicenseStore store;

  WindowStateStore(LicenseStore store) {
    this.store = store;
  }

  public Point getSize(String key, Point defaultSize) {
    return getPoint("window." + key + ".size", defaultSize);
  }

  public void setSize(String key, Point size) {
    setPoint("window." + key + ".size", size);
  }

  public Point getLocation(String key, Point defaultLocation) {
    return getPoint("window." + key + ".location", defaultLocation);
  }

  public void setLocation(String key, Point location) {
    setPoint("window." + key + ".location", location);
  }

  public Point getProfileSize(String key, Point defaultSize) {
    return getPoint("window." + key + ".profileSize", defaultSize);
  }

  public void setProfileSize(String key, Point size) {
    setPoint("window." + key + ".profileSize", size);
  }

  public Point getProfileLocation(String key, Point defaultLocation) {
    return getPoint("window." + key + ".profileLocation", defaultLocation);
  }

  public void setProfileLocation(String key, Point location) {
    setPoint("window." + key + ".profileLocation", location);
  }

  /** The ids of the expanded nodes, or null when nothing is saved for the key. */
  public Set<String> getExpanded(String key) {
    String value = store.get("window." + key + ".expanded");
    if (value == null) {
      return null;
    }
    // Blank lines give empty ids, which are dropped, and the set keeps the first occurrence of
    // each id in saved order. A saved empty set reads back as an empty set, not null.
    Set<String> ids = new LinkedHashSet<>(Arrays.asList(value.split("\n")));
    ids.remove("");
    return ids;
  }

  public void setExpanded(String key, Set<String> ids) {
    store.put("window." + key + ".expanded", String.join("\n", ids));
  }

  public void clearExpanded(String key) {
    // Puts null, unlike setExpanded with an empty set, which stores an empty string.
    store.put("window." + key + ".expanded", null);
  }

  private Point getPoint(String key, Point defaultValue) {
    String value = store.get(key);
    if (value == null) {
      return defaultValue;
    }
    // "120, 80" gives (120, 80) and a third part is ignored. A missing part or a non-number throws
    // inside the try and yields the default.
    String[] parts = value.split(",");
    try {
      return new Point(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    } catch (RuntimeException e) {
      return defaultValue;
    }
  }

  private void setPoint(String key, Point point) {
    // A null point is passed on to the store as null.
    store.put(key, point == null ? null : point.x + "," + point.y);
  }

  /** Column widths by column title, as last saved for the key; empty when none are saved. */
  public java.util.Map<String, Integer> getColumnWidths(String key) {
    java.util.Map<String, Integer> widths = new java.util.LinkedHashMap<>();
    String value = store.get("window." + key + ".columns");
    if (value != null) {
      for (String entry : value.split("\n")) {
        // The last '=' splits the entry, so a title such as "a=b" in "a=b=120" survives. An entry
        // without '=' or with an empty title is skipped, and a repeated title keeps the later
        // width.
        int at = entry.lastIndexOf('=');
        if (at > 0) {
          try {
            widths.put(entry.substring(0, at), Integer.parseInt(entry.substring(at + 1)));
          } catch (NumberFormatException e) {
            // a damaged entry is left out
          }
        }
      }
    }
    return widths;
  }

  public void setColumnWidths(String key, java.util.Map<String, Integer> widths) {
    // Stored as "title=width" lines, so a title containing a newline would not read back intact.
    store.put("window." + key + ".columns", widths.entrySet().stream()
        .map(e -> e.getKey() + "=" + e.getValue()).collect(java.util.stream.Collectors.joining("\n")));
  }
}
