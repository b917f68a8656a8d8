package t3.utils.gui.colorpicker.presets;

/**
 * Pairs a choice dialog with a preset. The dialog is fixed at construction, while the preset can
 * be replaced later through setPreset.
 */
class PresetDialogHolder {

    private final CustomColorDialog dialog;
    private Preset preset;

    public PresetDialogHolder(CustomColorDialog dialog, Preset preset) {
        this.dialog = dialog;
        this.preset = preset;
    }

    /**
     * @return the dialog
     */
    public CustomColorDialog getDialog() {
        return dialog;
    }

    /**
     * @return the preset
     */
    public Preset getPreset() {
        return preset;
    }

    public void setPreset(Preset preset) {
        this.preset = preset;
    }

}
