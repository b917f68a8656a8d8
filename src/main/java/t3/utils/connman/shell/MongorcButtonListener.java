package t3.utils.connman.shell;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

// Configure whether mongorc.js path text and picker toolbar are enabled when user checks checkbox.
class MongorcButtonListener extends SelectionAdapter {
	final ToolItem pickerItem;
	final MongoShellPanel panel;
	
	MongorcButtonListener(MongoShellPanel panel, ToolItem item) {
		super();
		this.panel = panel;
		pickerItem = item;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		final boolean enable = panel.mongorcButton.getSelection();
		panel.mongorcText.setEnabled(enable);
		panel.mongorcPickerToolBar.setEnabled(enable);
		// After the toolbar state change so the Linux image follows it.
		panel.updateItemImage(pickerItem);
	}
}
