/*
 * Empty interface with no methods, used only as a type tag.
 */
package t3.utils.gui;

public interface Marker {
}
