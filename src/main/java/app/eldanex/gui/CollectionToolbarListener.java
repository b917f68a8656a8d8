/*
 * On a toolbar click, prepares the toolbar action, logs the collection icon's id as a usage click,
 * and then opens a collection, passing the string globalToolbar.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ToolbarIcon;
import t3.utils.usage.UsageLogger;

class CollectionToolbarListener extends SelectionAdapter {
 @Override
 public void widgetSelected(final SelectionEvent se) {
     AppContext.prepareToolbarAction();
     UsageLogger.INSTANCE.logClickOnToolbarIcon(
             ToolbarIcon.COLLECTION.getId());
    AppContext.appWindow.openCollection("globalToolbar");
 }
}
