/*
 * Reacts to the TTL check box by enabling the expiry field to match and recomputing the expiry
 * from it. Once the box is unticked the expiry becomes null, which clears it from the model. The
 * change is then reported through the options panel.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TtlSelectionListener extends SelectionAdapter {
	final IndexOptionsPanel panel;
	TtlSelectionListener( IndexOptionsPanel panel ) {
		this.panel = panel;
	}
	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.expireText.setEnabled( panel.ttlButton.getSelection() );
		panel.indexModel.setExpireAfter( panel.getExpireAfter() );
		panel.notifyChanged();
	}
}
