package t3.eldanex.gui.aihelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.Theme;

/** Colours of the AI helper: its header border and the answer bubbles. */
public final class ReviewColors {

	/**
	 * Read once when the class loads, so the default Display must be available then; the system
	 * gray is used when the theme has no smooth-border.
	 */
	public static final Color BORDER_COLOR = Theme.getColorOrDefault("smooth-border",
			Display.getDefault().getSystemColor(SWT.COLOR_GRAY));

	/**
	 * The answer bubble is the theme's primary background faded by 20, with the system list
	 * background as the fallback.
	 */
	public static final Color MESSAGE_BACKGROUND = ColorFactory.fade(
			Theme.getColorOrDefault("primary-background", Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND)), 20);

	public static final Color MESSAGE_FOREGROUND = Theme.getColorOrDefault("text",
			Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND));

	private ReviewColors() {
	}
}
