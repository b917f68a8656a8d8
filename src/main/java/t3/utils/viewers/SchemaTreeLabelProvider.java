package t3.utils.viewers;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.sqlnosql.model.SchemaNode;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

/**
 * Labels of a schema tree: the node's name with a database or table icon.
 */
public class SchemaTreeLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return ((SchemaNode) element).getName();
	}

	@Override
	public Image getImage(Object element) {
		// Every node that is not a table gets the database icon.
		return IconLoader.getImage(((SchemaNode) element).isTable() ? IconName.Table : IconName.Database);
	}
}
