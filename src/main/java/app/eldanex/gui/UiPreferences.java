package app.eldanex.gui;

/**
 * User-interface preferences other windows follow, so they look like the main window.
 */
public final class UiPreferences
{
	private static boolean separators = true;

	private UiPreferences()
	{
	}

	/**
	 * Whether toolbar items show their labels (the main toolbar's setting).
	 */
	public static boolean showToolbarLabels()
	{
		// Reads through to ToolbarSettings, so there is one value, not a copy that could differ.
		return ToolbarSettings.isShowLabels();
	}

	/**
	 * Whether menus group their items with separators.
	 */
	public static boolean useSeparators()
	{
		return separators;
	}

	public static void setUseSeparators(boolean use)
	{
		// Unlike the toolbar settings, this triggers no rebuild.
		separators = use;
	}
}
