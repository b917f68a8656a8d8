package t3.utils.export.source;

import java.util.Map;

/**
 * Rebuilds a {@link ConnectionSource} from its stored map.
 */
public final class ConnectionSourceFactory
{
	private ConnectionSourceFactory()
	{
	}

	public static ConnectionSource create(SourceType type, Map<String, Object> map)
	{
		switch (type)
		{
			case COLLECTION:
				return CollectionSource.fromMap(map);
			default:
				throw new IllegalArgumentException("Unknown source type " + type);
		}
	}
}
