/*
 * Single-method test that accepts or rejects a boolean value.
 */
package t3.utils.gui;

public interface BooleanFilter {
  public boolean accept(boolean b);
}
