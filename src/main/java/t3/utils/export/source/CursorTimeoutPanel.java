package t3.utils.export.source;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Shows the disable-cursor-timeout checkbox, checked by default, and a help icon. The checkbox is
 * not kept in a field, so its state cannot be read back through this class.
 */
public class CursorTimeoutPanel
		extends Composite {
	
	public CursorTimeoutPanel(Composite parent, int style) {
		super(parent, style);
		
		createControls();
	}
	
	private void createControls() {
		setLayout(LayoutBuilder.create()
		          .numColumns(2)
		          .build());
		setLayoutData(GridDataBuilder.create()
		              .build());
		
		Button disableCheckbox = new Button(this, SWT.CHECK);
		disableCheckbox.setText("Disable cursor timeout");
		disableCheckbox.setSelection(true);
		
		WidgetUtils.createHelpIcon(this,
				"Disables MongoDB idle cursor timeout. This ensures a cursor never times out in the middle of an operation.\n"
						+ "(Uncheck this if you encounter issues with zombie cursors after exporting)"
				, 200);
	}
	
}
