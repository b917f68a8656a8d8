/*
 * Creates a Tree under the given parent via WidgetFactory.buildTree with this factory's fixed
 * flags; createWidget returns that tree.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class PlainTreeFactory extends WidgetFactory {

	public Tree createTree(Composite parent) {
		return buildTree(parent, false, false, true, false, false, false, true);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return this.createTree(parent);
	}

}
