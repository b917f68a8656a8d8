package t3.utils.export.sources;

import t3.utils.export.source.CollectionRef;
import t3.utils.export.source.ConnectionSource;
import t3.utils.nodes.CollectionNode;

/** The source a navigator node stands for. */
public final class ExportSources {

	private ExportSources() {
	}

	/** A collection node's collection, or null for any other node. */
	public static ConnectionSource toSource(Object treeItem) {
		if (treeItem instanceof CollectionNode collection) {
			// The id comes from the node's connection and the names from the node. Any other node
			// gives null, which callers must handle.
			return new CollectionRef(collection.getDatabase().getConnection().getId(), collection.getDatabase().getName(),
					collection.getName());
		}
		return null;
	}
}
