/*
 * On each resize, lays the split panel out again and then saves its sash weights under the panel's
 * settings key.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

import t3.eldanex.mongodb.settings.layout.LayoutSettings;

class PanelResizeAdapter extends ControlAdapter {
	final SplitPanel panel;

	PanelResizeAdapter(SplitPanel panel) {
		this.panel = panel;
	}

	@Override
	public void controlResized(ControlEvent event) {
		panel.relayout();
		// Reading weights from a disposed sash form would throw, so saving is skipped in that
		// case.
		if (!panel.sashForm.isDisposed()) {
			LayoutSettings.saveWeights(panel.settingsKey, panel.sashForm.getWeights());
		}
	}
}
