package t3.eldanex.gui.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.Theme;

/** Background colours of lists and of an item under the mouse, from the theme. */
public final class GuiColors {

	public static final Color BACKGROUND = Theme.getColorOrDefault("primary-background",
			Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

	/**
	 * Built from BACKGROUND, so it must stay declared after it, because static fields initialise
	 * in textual order.
	 */
	public static final Color HOVER_BACKGROUND = ColorFactory.fade(BACKGROUND, 16);

	private GuiColors() {
	}
}
