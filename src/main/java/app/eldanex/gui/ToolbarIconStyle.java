package app.eldanex.gui;

/**
 * Size of the main toolbar's icons, or none.
 */
public enum ToolbarIconStyle
{
	/**
	 * NO_ICONS is a choice of its own; the default is SMALL_ICONS.
	 */
	NO_ICONS,
	SMALL_ICONS,
	LARGE_ICONS
}
