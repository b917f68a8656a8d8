package t3.utils.gui.icons;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.gui.theming.ThemeManager;

/**
 * Loads the program's images once and keeps them for the life of the display. An image file that
 * is not on the class path is replaced by a blank (fully transparent) image of the size the icon is
 * drawn at, so layouts keep their spacing.
 */
public final class IconLoader {

    private static final String BASE = "/t3/utils/gui/icons/";
    private static final int DEFAULT_SIZE = 16;

    /**
     * Keyed by file name and size, e.g. "dark/Close.png@16". Only the synchronized getImage reads
     * or writes it.
     */
    private static final Map<String, Image> CACHE = new HashMap<>();

    private IconLoader() {
    }

    public static Image getImage(IconName icon) {
        if (icon == null) {
            return null;
        }
        return getImage(ThemeManager.INSTANCE.getIconPrefix() + icon.getFileName(), icon.getSize());
    }

    /** An image by file name, relative to the icon folder, e.g. "dark/Close.png". */
    public static Image getImage(String fileName) {
        return getImage(fileName, DEFAULT_SIZE);
    }

    private static synchronized Image getImage(String fileName, int size) {
        // The size is part of the key because a missing file yields a blank image of that size, so
        // one file can have two entries.
        String key = fileName + '@' + size;
        Image image = CACHE.get(key);
        // A disposed image is loaded again rather than returned.
        if (image == null || image.isDisposed()) {
            // Off the UI thread there is no current display, so the default one is used.
            Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
            image = load(display, fileName);
            if (image == null) {
                image = createBlankImage(display, size, size);
            }
            CACHE.put(key, image);
        }
        return image;
    }

    private static Image load(Display display, String fileName) {
        InputStream in = IconLoader.class.getResourceAsStream(BASE + fileName);
        // Only a name with a folder before its last slash (index above 0) has a plain file to fall
        // back to, e.g. "dark/Close.png" falls back to "Close.png".
        if (in == null && fileName.indexOf('/') > 0) {
            // A themed variant that does not exist falls back to the plain image.
            in = IconLoader.class.getResourceAsStream(BASE + fileName.substring(fileName.lastIndexOf('/') + 1));
        }
        if (in == null) {
            return null;
        }
        // The stream is closed whether decoding succeeds or fails.
        try (InputStream stream = in) {
            return new Image(display, stream);
        } catch (IOException | SWTException e) {
            Logger.warn(e, "Unable to read image {}", fileName);
            return null;
        }
    }

    /** A fully transparent image of the given size. */
    public static Image createBlankImage(Display display, int width, int height) {
        // A 24-bit direct palette with red, green and blue masks, so no palette entries are
        // needed.
        ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        // One alpha byte per pixel, all zero, so every pixel is transparent; 16x16 gives 256
        // bytes.
        data.alphaData = new byte[width * height];
        return new Image(display, data);
    }
}
