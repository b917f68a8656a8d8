package t3.utils.gui.dialogs.settings;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.categorylinks.PreferencePageId;
import t3.utils.gui.dialogs.preferences.PreferencesDialog;

/** Opens the preferences at the page of a category. */
public final class SettingsLauncher {

	private SettingsLauncher() {
	}

	public static void open(Shell shell, PreferencePageId category) {
		// The dialog is given the page's display string, not the id, to choose the page.
		new PreferencesDialog(shell, category.getDisplayString()).open();
	}
}
