/*
 * Options map for the database info bar. It identifies itself by the type name "DatabaseInfoBar"
 * at version 1. createViewPart builds a new DatabaseInfoBar from this map and the given settings
 * on each call.
 */
package app.eldanex.gui;

import java.util.Map;

import t3.utils.tabs.OptionsMap;
import t3.utils.tabs.SettingsMap;
import t3.utils.tabs.ViewPart;

public class DatabaseInfoBarElement extends OptionsMap {

	public DatabaseInfoBarElement() {
		super();
	}

	public DatabaseInfoBarElement(Map params) {
		super(params);
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public String getType() {
		return "DatabaseInfoBar";
	}

	public DatabaseInfoBar createView(SettingsMap data) {
		return new DatabaseInfoBar(this, data);
	}

	@Override
	public ViewPart createViewPart(SettingsMap data) {
		return createView(data);
	}
}
