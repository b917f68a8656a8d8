package t3.utils.gui.network;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Font;

import t3.utils.gui.categorylinks.NamedItem;

class BreadcrumbLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		return ((NamedItem) element).getName();
	}

	/**
	 * Items that have a parent use the default font, top-level items are shown in bold.
	 *
	 * @param element the element for which to provide the font
	 * @return the font used by the label
	 */
	@Override
	public Font getFont(Object element) {
		// Child items use the normal font and top-level items are bold.
		if (((NamedItem) element).hasParent()) {
			return JFaceResources.getFontRegistry().get(JFaceResources.DEFAULT_FONT);
		} else {
			return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		}
	}
}
