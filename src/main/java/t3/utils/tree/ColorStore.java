package t3.utils.tree;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.graphics.Color;

/**
 * The colours the user gave to nodes of one connection, each under its path (database, parent,
 * name...).
 */
public class ColorStore {
  private final Map<String, Color> colors = new ConcurrentHashMap<>();

  /** The colour stored under the path, or null. */
  public Color getColor(final String... path) {
    return colors.get(String.join("\u0000", path));
  }

  /** Stores the colour under the path; null removes it. */
  public void setColor(final Color color, final String... path) {
    final String key = String.join("\u0000", path);
    if (color == null) {
      colors.remove(key);
    } else {
      colors.put(key, color);
    }
  }
}
