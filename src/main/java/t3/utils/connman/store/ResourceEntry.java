package t3.utils.connman.store;

import java.util.List;

/**
 * A connection list read from a file, with the format version it was written in.
 */
public class ResourceEntry {

	private final int formatVersion;
	/**
	 * The list is kept as passed, not copied, so later changes by the caller show through
	 * getConnections.
	 */
	private final List connections;

	public ResourceEntry(int formatVersion, List connections) {
		this.formatVersion = formatVersion;
		this.connections = connections;
	}

	public int getFormatVersion() {
		return formatVersion;
	}

	public List getConnections() {
		return connections;
	}
}
