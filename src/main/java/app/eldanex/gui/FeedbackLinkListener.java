/*
 * On selection, prepares the toolbar action, logs a click on the feedback toolbar icon, then opens
 * the feedback URL with the system's default program.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class FeedbackLinkListener extends SelectionAdapter {
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		AppContext.prepareToolbarAction();
		t3.utils.usage.UsageLogger.INSTANCE.logClickOnToolbarIcon(
				t3.utils.ToolbarIcon.FEEDBACK.getId());
		Program.launch(t3.utils.links.ProductLinks.getInstance().getFeedbackUrl());
	}
}
