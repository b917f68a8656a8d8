package t3.tasks.core;

/**
 * Kinds of task tabs; each kind has its own TabData class and opener in TabManager.
 */
public enum TaskType
{
	/**
	 * The title leads TabData.toString, as in "Reschema: name".
	 */
	RESCHEMA("Reschema"),
	EXPORT("Export"),
	MIGRATION_TO_SQL("MongoDB to SQL Migration"),
	MIGRATION_FROM_SQL("SQL to MongoDB Migration"),
	DATA_MASKING("Data Masking"),
	DCS("Data Compare and Sync"),
	JSON_IMPORT("JSON Import"),
	CSV_IMPORT("CSV Import"),
	SQL_IMPORT("SQL Import"),
	COLLECTION_IMPORT("Collection Import"),
	BSON_FOLDER_IMPORT("BSON Folder Import"),
	BSON_ARCHIVE_IMPORT("BSON Archive Import"),
	INTELLISHELL_SCRIPT("IntelliShell Script");

	private final String title;

	TaskType(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}
}
