package t3.utils.export.source;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Shows or hides the panel's arrow button when the spacer is resized.
 */
class SpacerResizeListener
		extends ControlAdapter {
	
	final ConnectionPanel panel;
	
	SpacerResizeListener(ConnectionPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void controlResized(ControlEvent e) {
		// Visibility is worked out again on every resize of the spacer.
		panel.updateButtonVisibility();
	}
}
