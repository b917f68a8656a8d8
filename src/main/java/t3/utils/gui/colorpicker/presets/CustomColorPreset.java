package t3.utils.gui.colorpicker.presets;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

public class CustomColorPreset implements Preset {

    private RGB rgb;

    private static final Supplier<Image> iconSupplier = () -> IconLoader.getImage(IconName.ColorPicker);

    public CustomColorPreset(RGB rgb) {
        this.rgb = rgb;
    }

    @Override
    public RGB getRGB() {
        return rgb;
    }

    @Override
    public String getDescription() {
        return "Custom";
    }

    /**
     * The icon is looked up through IconCache on every call instead of being kept in a field.
     */
    @Override
    public Image getIcon() {
        return iconSupplier.get();
    }

    @Override
    public boolean isPreset() {
        return false;
    }

    /**
     * Returns a new mutable map that holds only the "rgb" entry, so callers may change it without
     * affecting this preset.
     */
    @Override
    public Map toMap() {
        Map map = new HashMap();
        map.put("rgb", rgb);
        return map;
    }

}
