/*
 * On a toolbar click, prepares the toolbar action, logs the value-search icon's id as a usage
 * click, and then opens value search in the application window.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ToolbarIcon;
import t3.utils.usage.UsageLogger;

class ValueSearchToolbarListener extends SelectionAdapter {
 @Override
 public void widgetSelected(final SelectionEvent se) {
	 AppContext.prepareToolbarAction();
	 UsageLogger.INSTANCE.logClickOnToolbarIcon(
             ToolbarIcon.VALUE_SEARCH.getId());
    AppContext.appWindow.openValueSearch();
 }
}
