/*
 * Keeps connection nodes in an insertion-ordered map keyed by UUID, so code that edits the
 * connection list as a map can also insert at a position and find a key's position.
 */
package t3.utils.connman.store;

import com.google.common.collect.ForwardingMap;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.map.ListOrderedMap;

import app.utils.connman.ConnectionNode;

@Deprecated
public class ConnectionInfoMap extends ForwardingMap {
	private final ListOrderedMap entries = new ListOrderedMap();

	final ConnectionStore owner;

	public ConnectionInfoMap(ConnectionStore owner) {
		this.owner = owner;
	}

	@Override
	protected Map delegate() {
		return this.entries;
	}

	/**
	 * Clamps the index into 0..size, so an out-of-range position inserts at the front or the end
	 * instead of failing.
	 */
	public void insertEntry(int index, UUID key, ConnectionNode value) {
		if (index < 0) {
			index = 0;
		} else if (index > this.entries.size()) {
			index = this.entries.size();
		}
		this.entries.put(index, key, value);
	}

	public int indexOfKey(UUID key) {
		return this.entries.indexOf(key);
	}
}
