package t3.utils.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

/**
 * Colours by RGB value, made once and shared.
 */
public final class ColorFactory {

    /**
     * One colour per distinct RGB, never disposed, kept for the life of the program.
     */
    private static final Map<RGB, Color> COLORS = new HashMap<>();

    private ColorFactory() {
    }

    /** The colour of the channels, each clamped to 0..255. */
    public static Color createColor(int red, int green, int blue) {
        // Out-of-range channels are clamped: (300, -5, 128) gives (255, 0, 128).
        return createColor(new RGB(clamp(red), clamp(green), clamp(blue)));
    }

    /**
     * synchronized because the HashMap is shared.
     */
    public static synchronized Color createColor(RGB rgb) {
        return COLORS.computeIfAbsent(rgb, Color::new);
    }

    /**
     * The colour moved by the amount towards the middle grey, e.g. for dimmed text: black faded by
     * 100 is a dark grey. A null colour is the system's text colour.
     */
    public static Color fade(Color color, int amount) {
        if (color == null) {
            color = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
        }
        return createColor(towardsGrey(color.getRed(), amount), towardsGrey(color.getGreen(), amount),
                towardsGrey(color.getBlue(), amount));
    }

    /** Background of a field that holds an invalid value. */
    public static Color getErrorBackground() {
        // The theme's colour wins, and light red is the fallback.
        return Theme.getColorOrDefault("error-background", createColor(255, 220, 220));
    }

    public static Color getSelectionBackground() {
        return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
    }

    public static Color getSelectionForeground() {
        return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
    }

    private static int towardsGrey(int value, int amount) {
        // Moves towards 128 without passing it: 0 by 100 gives 100, and 200 by 100 gives 128. A
        // negative amount moves away, and createColor clamps the result.
        return value < 128 ? Math.min(128, value + amount) : Math.max(128, value - amount);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
