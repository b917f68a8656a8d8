/*
 * Toolbar handler for the reschema icon. It prepares the toolbar action, logs the click under the
 * icon's id and then opens the reschema feature in the app window.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.features.types.FeatureType;
import t3.utils.ToolbarIcon;
import t3.utils.usage.UsageLogger;

class ReschemaToolItemAdapter extends SelectionAdapter {
  @Override
  public void widgetSelected(SelectionEvent event) {
    AppContext.prepareToolbarAction();
    UsageLogger.INSTANCE.logClickOnToolbarIcon(ToolbarIcon.RESCHEMA.getId());
    AppContext.appWindow.openFeature(FeatureType.RESCHEMA);
  }
}
