/*
 * Creates a Tree under the given parent via WidgetFactory.buildTree with its own fixed flag set;
 * createWidget returns that tree.
 */
package t3.utils.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class FullTreeFactory extends WidgetFactory {

	public Tree createTree(Composite parent) {
		return buildTree(parent, true, false, false, true, true, true, true);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return this.createTree(parent);
	}

}
