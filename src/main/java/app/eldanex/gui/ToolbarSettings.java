package app.eldanex.gui;

/**
 * Look of the main toolbar: icon style and labels. Changing a setting rebuilds the toolbars.
 */
public final class ToolbarSettings
{
	/**
	 * These defaults must match restoreDefaults.
	 */
	private static ToolbarIconStyle iconStyle = ToolbarIconStyle.SMALL_ICONS;
	private static boolean showLabels = true;

	private ToolbarSettings()
	{
	}

	public static ToolbarIconStyle getIconStyle()
	{
		return iconStyle;
	}

	public static void setIconStyle(ToolbarIconStyle style)
	{
		// Store first, then rebuild, so the rebuilt toolbars read the new value.
		iconStyle = style;
		AppContext.rebuildToolbars();
	}

	public static boolean isShowLabels()
	{
		return showLabels;
	}

	public static void setShowLabels(boolean show)
	{
		showLabels = show;
		AppContext.rebuildToolbars();
	}

	public static void restoreDefaults()
	{
		// Both values change before a single rebuild, not two.
		iconStyle = ToolbarIconStyle.SMALL_ICONS;
		showLabels = true;
		AppContext.rebuildToolbars();
	}
}
