package t3.utils.widgets.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base of the stand-in task panels: for features whose code this build does not hold, the tab
 * opens, says so, lists what it was given and can be closed.
 */
public class StandInPanel extends TabPanel
{
	/**
	 * Each given value becomes one line, in order, between the title and the Close button.
	 */
	public StandInPanel(Composite parent, String feature, Object... given)
	{
		super(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		Label title = new Label(this, SWT.WRAP);
		title.setText("Stand-in: " + feature + " is not part of this build yet.");
		title.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		for (Object value : given)
		{
			show(value);
		}
		Button close = new Button(this, SWT.PUSH);
		close.setText("Close");
		close.addListener(SWT.Selection, e -> closeTab());
	}

	/**
	 * Adds a line for a value given to the panel, above the Close button.
	 */
	protected void show(Object value)
	{
		Label line = new Label(this, SWT.WRAP);
		line.setText(String.valueOf(value));
		line.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		Control[] children = getChildren();
		// After construction the Close button comes just before the new label, so later lines are
		// moved above it. During construction no button exists yet, and the line stays last.
		if (children.length > 2 && children[children.length - 2] instanceof Button)
		{
			line.moveAbove(children[children.length - 2]);
		}
		layout(true, true);
	}
}
