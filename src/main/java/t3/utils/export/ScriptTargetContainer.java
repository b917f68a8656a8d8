package t3.utils.export;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Where a task unit writes: a file or a folder, by path.
 */
public class ScriptTargetContainer
{
	public static final String FILE = "file";
	public static final String FOLDER = "folder";

	/**
	 * Neither value is checked, so type may be any string and either may be null.
	 */
	private final String type;
	private final String path;

	public ScriptTargetContainer(String type, String path)
	{
		this.type = type;
		this.path = path;
	}

	/**
	 * {@link #FILE} or {@link #FOLDER}.
	 */
	public String getType()
	{
		return type;
	}

	public Map<String, Object> toMap()
	{
		Map<String, Object> map = new HashMap<>();
		map.put("type", type);
		map.put("path", path);
		return map;
	}

	public static ScriptTargetContainer fromMap(Map<String, Object> map)
	{
		// Reads the keys toMap writes. A missing key gives null, and a non-String value throws
		// ClassCastException.
		return new ScriptTargetContainer((String) map.get("type"), (String) map.get("path"));
	}

	/**
	 * The path, as the user sees it.
	 */
	@Override
	public String toString()
	{
		return path;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equal only when type and path both match, nulls included. hashCode uses the same two
		// fields.
		return o instanceof ScriptTargetContainer && Objects.equals(type, ((ScriptTargetContainer) o).type)
			&& Objects.equals(path, ((ScriptTargetContainer) o).path);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(type, path);
	}
}
