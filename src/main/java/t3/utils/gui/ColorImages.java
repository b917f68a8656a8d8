package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Images filled with one colour (swatches, tinted backgrounds). The caller disposes them.
 */
public final class ColorImages {

    private ColorImages() {
    }

    /** An image of the size filled with the colour; a null colour gives the widget background. */
    public static Image createColorImage(Color color, int width, int height) {
        Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        Image image = new Image(display, width, height);
        GC gc = new GC(image);
        try {
            gc.setBackground(color != null ? color : display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            gc.fillRectangle(0, 0, width, height);
        } finally {
            gc.dispose();
        }
        return image;
    }
}
