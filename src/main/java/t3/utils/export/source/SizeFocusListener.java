package t3.utils.export.source;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Puts the default size back into the preview size combo when it is left blank.
 */
class SizeFocusListener
		extends FocusAdapter {
	
	final JsonPreviewPanel panel;
	
	SizeFocusListener(JsonPreviewPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		// Whitespace also counts as blank. The default is SIZE_10.
		if (StringUtils.isBlank(panel.sizeCombo.getText())) {
			panel.sizeCombo.select(PreviewSize.getDefaultSize().getIndex());
		}
	}
}
