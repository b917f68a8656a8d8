package t3.utils.gui.colorpicker.presets;

import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/**
 * A colour offered by the colour picker: a named preset or the user's custom colour.
 */
public interface Preset {

    /**
     * Both named presets and the user's custom colour give their colour here.
     */
    RGB getRGB();

    String getDescription();

    Image getIcon();

    /** False for the user's own colour. */
    boolean isPreset();

    /** The colour as stored in the settings. */
    Map toMap();
}
