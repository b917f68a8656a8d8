package app.utils.connman;

import com.thoughtworks.xstream.XStream;

/**
 * A folder that only groups other entries, such as the local root of the tree or the entry of a
 * synced folder.
 */
public class ConnectionGroup extends ConnectionNode {

	public ConnectionGroup() {
		// Every instance is a group, so it is always treated as a folder, never connected to.
		setGroup(true);
	}

	@Override
	public String describe(boolean withName) {
		// A group points to no server, so without its name it describes as empty text.
		return withName ? getName() : "";
	}

	public static void configureXStream(XStream xstream) {
		xstream.alias("connectionGroup", ConnectionGroup.class);
	}
}
