/*
 * Selection listener that calls invoke on its target TriStateCheckbox each time the widget is
 * selected.
 */
package t3.utils.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionInvoker extends SelectionAdapter {

	final TriStateCheckbox target;

	ActionInvoker(TriStateCheckbox target) {
		this.target = target;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		target.invoke();
	}

}
