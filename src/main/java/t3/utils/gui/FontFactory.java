package t3.utils.gui;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Creates the fonts named by DialogFonts once per display run and keeps them. The editor font can
 * be changed by the user (setFontData) and reset (restoreDefaults).
 */
public final class FontFactory {

    /**
     * Cache of built fonts; an entry is built again when it is missing or disposed.
     */
    private static final Map<DialogFonts, Font> FONTS = new EnumMap<>(DialogFonts.class);
    private static final Map<DialogFonts, FontData> CHOSEN = new EnumMap<>(DialogFonts.class);

    private FontFactory() {
    }

    public static synchronized Font getFont(DialogFonts key, Display display) {
        Font font = FONTS.get(key);
        // A disposed font is rebuilt on the display given in this call.
        if (font == null || font.isDisposed()) {
            font = new Font(display, fontData(key));
            FONTS.put(key, font);
        }
        return font;
    }

    /** Uses the font for the key from now on; widgets already showing the old font keep it. */
    public static synchronized void setFontData(DialogFonts key, FontData data) {
        CHOSEN.put(key, data);
        // Dropping the cached font makes the next getFont build from the new data. The old font is
        // not disposed here.
        FONTS.remove(key);
    }

    /** Forgets the fonts chosen by the user. */
    public static synchronized void restoreDefaults() {
        // Must run before CHOSEN is cleared, since only the keys the user changed are dropped.
        for (DialogFonts key : CHOSEN.keySet()) {
            FONTS.remove(key);
        }
        CHOSEN.clear();
    }

    private static FontData fontData(DialogFonts key) {
        FontData chosen = CHOSEN.get(key);
        if (chosen != null) {
            return chosen;
        }
        Font base = key == DialogFonts.EDITOR_FONT ? JFaceResources.getTextFont() : JFaceResources.getDialogFont();
        FontData data = base.getFontData()[0];
        // Example: a base height of 9 with a heightDelta of 2 gives 11. The key's style replaces
        // the base style.
        return new FontData(data.getName(), data.getHeight() + key.heightDelta, key.style);
    }
}
