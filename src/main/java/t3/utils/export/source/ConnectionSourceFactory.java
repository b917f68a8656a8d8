package t3.utils.export.source;

import java.util.Map;

import com.thoughtworks.xstream.XStream;

/**
 * Rebuilds a {@link ConnectionSource} from its stored map.
 */
public final class ConnectionSourceFactory
{
	private ConnectionSourceFactory()
	{
	}

	/**
	 * Registers the names the sources are stored under.
	 */
	public static void registerConverters(XStream xstream)
	{
		// Only CollectionSource gets a short alias. Other types are written under XStream's
		// default class name.
		xstream.alias("collectionSource", CollectionSource.class);
	}

	public static ConnectionSource create(SourceType type, Map<String, Object> map)
	{
		// COLLECTION is the only type, so a new SourceType needs a case here or create throws.
		switch (type)
		{
			case COLLECTION:
				return CollectionSource.fromMap(map);
			default:
				throw new IllegalArgumentException("Unknown source type " + type);
		}
	}
}
