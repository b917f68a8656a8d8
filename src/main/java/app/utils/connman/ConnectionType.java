package app.utils.connman;

import java.util.List;

/**
 * A source of connections that can be imported, such as another tool's settings.
 */
public interface ConnectionType {

	/**
	 * @return the key under which the settings remember that this source was offered.
	 */
	String getStoreKey();

	/**
	 * @return the name of the source, as the import shows it
	 */
	String getName();

	List<ConnectionNode> getConnections();
}
