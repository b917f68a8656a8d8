/*
 * Composite that takes the theme's alternate background colour at construction when the current
 * theme is custom; otherwise its background is left unchanged.
 */
package app.eldanex.gui;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;

public class ThemedComposite extends Composite {
	public ThemedComposite( Composite parent, int styleBits) {
		super( parent, styleBits);
		if( ThemeManager.current.isCustomTheme())
			setBackground( Theme.getColor( "alternate-background"));
	}
}
