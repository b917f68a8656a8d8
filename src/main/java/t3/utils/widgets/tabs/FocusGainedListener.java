/*
 * Calls activateCurrent on the owning ResultTabs each time the listened control gains focus.
 */
package t3.utils.widgets.tabs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusGainedListener extends FocusAdapter {

	final ResultTabs owner;
	
	FocusGainedListener(ResultTabs owner) {
		this.owner = owner;
	}
	
	@Override
	public void focusGained(FocusEvent arg0) {
		owner.activateCurrent();
	}

}
