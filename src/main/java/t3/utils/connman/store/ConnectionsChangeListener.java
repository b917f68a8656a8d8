/*
 * Callback the store runs after its last known connection list has changed.
 */
package t3.utils.connman.store;

@FunctionalInterface
public interface ConnectionsChangeListener {
	void lastKnownConnectionInfosChanged();
}
