package t3.utils.export.source;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the page action of a preview page button.
 */
class PageButtonAdapter
		extends SelectionAdapter {
	
	final Runnable handler;
	
	PageButtonAdapter(Runnable handler) {
		this.handler = handler;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event is ignored; the handler does the page change.
		handler.run();
	}
}
