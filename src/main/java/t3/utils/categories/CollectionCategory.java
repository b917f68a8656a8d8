package t3.utils.categories;

import java.io.Serializable;

/**
 * A category the user files connections under: a name, shown beside the connection.
 */
public class CollectionCategory implements Serializable
{
	/**
	 * Kept at 1 so stored categories keep loading while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private final String name;

	public CollectionCategory(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
