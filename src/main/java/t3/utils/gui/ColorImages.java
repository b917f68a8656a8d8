/*
 * Makes an image of the given size filled with one colour. The caller owns the returned image and
 * must dispose it.
 */
package t3.utils.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** Images of one colour. */
public final class ColorImages {

    public static Image createColorImage(Color color, int width, int height) {
        Image image = new Image(Display.getDefault(), width, height);
        GC gc = new GC(image);
        gc.setBackground(color);
        gc.fillRectangle(0, 0, width, height);
        // The GC is freed right after filling.
        gc.dispose();
        return image;
    }

    private ColorImages() {
    }
}
