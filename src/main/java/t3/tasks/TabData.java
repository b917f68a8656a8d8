package t3.tasks;

import java.util.UUID;

import t3.tasks.core.TaskType;

/**
 * State of one task tab. The id identifies the tab: opening tab data whose id is already open
 * focuses that tab. Copies keep the id.
 */
public abstract class TabData implements Cloneable
{
	/**
	 * Random per new object; clone copies the field, so copies keep this id.
	 */
	private final UUID id = UUID.randomUUID();
	private final TaskType type;
	private String name;

	protected TabData(TaskType type, String name)
	{
		this.type = type;
		this.name = name;
	}

	public UUID getId()
	{
		return id;
	}

	public TaskType getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * A shallow copy with the same id.
	 */
	public TabData copy()
	{
		try
		{
			// Cannot throw while TabData implements Cloneable; the catch only satisfies the
			// checked exception.
			return (TabData) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		// Gives, for example, "Export: orders" for an export tab named "orders".
		return type.getTitle() + ": " + name;
	}
}
