package t3.utils.gui.wizard;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * The remembered state of one kind of wizard dialog (its size and position), kept for the
 * program's run under the wizard's key.
 */
public class WizardSettings {

    private final IDialogSettings settings;

    public WizardSettings(String key) {
        // DialogSettings keeps the values in memory only; the key names the section.
        this.settings = new DialogSettings(key);
    }

    public IDialogSettings getDialogSettings() {
        return settings;
    }
}
