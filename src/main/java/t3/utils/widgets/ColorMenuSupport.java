/*
 * Builds a "Colour" cascade menu and reports each choice to onColor. The seven presets each give a
 * color and a 16x16 swatch image. "Default" reports null. "Custom..." reads the current colour
 * through the supplier when it is clicked, opens CustomColorDialog at that colour, and reports the
 * result unless the dialog returns null.
 */
package t3.utils.widgets;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ColorFactory;
import t3.utils.gui.ColorImages;
import t3.utils.gui.colorpicker.presets.CustomColorDialog;
import t3.utils.gui.colorpicker.presets.Preset;

/**
 * Adds a "Colour" sub-menu: a few preset colours, "Default" (null) and "Custom..." (colour chooser
 * starting at the current colour).
 */
public final class ColorMenuSupport {

    /**
     * NAMES and PRESETS are parallel arrays: index i names colour i, so both must keep the same
     * length and order.
     */
    private static final String[] NAMES = {"Red", "Orange", "Yellow", "Green", "Blue", "Purple", "Grey"};
    private static final RGB[] PRESETS = {new RGB(211, 47, 47), new RGB(245, 124, 0), new RGB(251, 192, 45),
            new RGB(56, 142, 60), new RGB(25, 118, 210), new RGB(123, 31, 162), new RGB(117, 117, 117)};

    private ColorMenuSupport() {
    }

    /** Adds the sub-menu and returns its item in the menu. */
    public static MenuItem addColorMenu(Menu menu, Consumer<Color> onColor, Supplier<Color> current) {
        MenuItem cascade = new MenuItem(menu, SWT.CASCADE);
        cascade.setText("&Colour");
        Menu colors = new Menu(cascade);
        cascade.setMenu(colors);
        for (int i = 0; i < PRESETS.length; i++) {
            // The colour is created once per menu build and shared by the swatch and the selection
            // listener.
            Color color = ColorFactory.createColor(PRESETS[i]);
            MenuItem item = new MenuItem(colors, SWT.PUSH);
            item.setText(NAMES[i]);
            Image swatch = ColorImages.createColorImage(color, 16, 16);
            item.setImage(swatch);
            // The swatch image lives as long as its menu item and is disposed with it.
            item.addDisposeListener(e -> swatch.dispose());
            item.addListener(SWT.Selection, e -> onColor.accept(color));
        }
        new MenuItem(colors, SWT.SEPARATOR);
        MenuItem reset = new MenuItem(colors, SWT.PUSH);
        reset.setText("&Default");
        // Null stands for clearing the colour back to the default.
        reset.addListener(SWT.Selection, e -> onColor.accept(null));
        MenuItem custom = new MenuItem(colors, SWT.PUSH);
        custom.setText("C&ustom...");
        custom.addListener(SWT.Selection, e -> {
            // Read when the item is clicked, not when the menu is built, so the dialog starts at
            // the colour in effect at that moment.
            Color start = current.get();
            // A null start colour is passed through when no colour is set.
            Preset preset = new CustomColorDialog(menu.getShell(), start == null ? null : start.getRGB()).open();
            // A null preset means no colour was chosen, and onColor is not called.
            if (preset != null) {
                onColor.accept(ColorFactory.createColor(preset.getRGB()));
            }
        });
        return cascade;
    }
}
