/*
 * Creates a Table under the given parent via WidgetFactory.buildTable with this factory's fixed
 * flags; createWidget returns that table.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

class PlainTableFactory extends WidgetFactory {

	public Table createTable(Composite parent) {
		return buildTable(parent, false, false, true, false, false, false, true);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return this.createTable(parent);
	}

}
