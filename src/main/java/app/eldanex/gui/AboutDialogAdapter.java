/*
 * Selecting the bound menu item opens the settings dialog directly at its profile-and-license
 * page, parented to the shell of the owning menu bar's docs panel.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.settings.SettingsLauncher;
import t3.utils.gui.categorylinks.PreferencePageId;

class AboutDialogAdapter extends SelectionAdapter {
	final MainMenuBar owner;

	AboutDialogAdapter(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		SettingsLauncher.open(owner.docsPanel.getShell(),
			PreferencePageId.PROFILE_AND_LICENSE);
	}
}
