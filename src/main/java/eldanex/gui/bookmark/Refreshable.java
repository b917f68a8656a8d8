/*
 * A one-method contract for objects that can be asked to refresh themselves.
 */
package eldanex.gui.bookmark;

public interface Refreshable {
 void refresh();
}
