/*
 * Creates a bordered SWT Text under the given parent; createWidget delegates, so generic factory
 * callers receive the same Text.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

class TextFactory extends WidgetFactory {

	public Text createText(Composite parent) {
		return new Text(parent, SWT.BORDER);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return this.createText(parent);
	}

}
