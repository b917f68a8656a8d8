/*
 * Reports whether an item is available and the name to display for it.
 */
package app.sharing.folders;

public interface StatusLabelSource {

	public boolean isAvailable();

	public String getDisplayName();

}
