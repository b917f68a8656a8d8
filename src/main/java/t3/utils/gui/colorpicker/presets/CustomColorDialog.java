package t3.utils.gui.colorpicker.presets;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The colour picker's "Custom" choice: the system colour chooser, starting at the last custom
 * colour; the chosen colour comes back as a {@link CustomColorPreset}.
 */
public class CustomColorDialog {

    private final PresetDialogHolder holder;
    private final Shell shell;

    public CustomColorDialog(Shell shell, RGB initial) {
        this.shell = shell;
        // With no initial colour the holder starts empty, and the chooser opens at its own
        // default.
        this.holder = new PresetDialogHolder(this, initial == null ? null : new CustomColorPreset(initial));
    }

    /** Asks for a colour; null when the user cancels. */
    public Preset open() {
        ColorDialog dialog = new ColorDialog(shell);
        // Without a preset the chooser keeps its own starting colour.
        if (holder.getPreset() != null)
            dialog.setRGB(holder.getPreset().getRGB());
        RGB rgb = dialog.open();
        // Cancel keeps the earlier custom colour in the holder.
        if (rgb == null)
            return null;
        // The chosen colour becomes the starting colour for this dialog's next open().
        holder.setPreset(new CustomColorPreset(rgb));
        return holder.getPreset();
    }
}
