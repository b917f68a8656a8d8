/*
 * Lays out three columns in creation order: message line, task label, licence label. The message
 * column takes any extra width, and the two labels sit at the end at their natural size. Each text
 * change is followed by a layout, so the changed label gets its new size.
 */
package t3.eldanex.gui.status;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.AppConfig;

/**
 * Status bar of the main window: the last message, the running task and the licence.
 */
public class StatusPanel extends Composite
{
	private final StatusLine statusLine;
	private final Label taskLabel;
	private final Label licenseLabel;

	public StatusPanel(Composite parent)
	{
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 2;
		setLayout(layout);
		// Created first so its label becomes the first column.
		statusLine = new StatusLine(this);
		taskLabel = new Label(this, SWT.NONE);
		taskLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		licenseLabel = new Label(this, SWT.NONE);
		licenseLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
	}

	public StatusLine getStatusLine()
	{
		return statusLine;
	}

	/**
	 * Shows the running task (its description), or nothing for null.
	 */
	public void setActiveTask(Object task)
	{
		// A non-null task is shown through its toString.
		taskLabel.setText(task == null ? "" : String.valueOf(task));
		layout(true);
	}

	/**
	 * Shows the current licence.
	 */
	public void showLicense()
	{
		// A null display name shows as the text "null", through String.valueOf.
		licenseLabel.setText(String.valueOf(AppConfig.getLicense().getDisplayName()));
		layout(true);
	}

	public void refresh()
	{
		showLicense();
	}

	/**
	 * The message part of the status bar.
	 */
	public static class StatusLine
	{
		private final Label label;

		StatusLine(Composite parent)
		{
			label = new Label(parent, SWT.NONE);
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}

		public void showMessage(String message, StatusType type)
		{
			label.setText(message);
			// Only FAILED turns the text dark red. Any other type passes null, which restores the
			// default colour.
			label.setForeground(type == StatusType.FAILED ? label.getDisplay().getSystemColor(SWT.COLOR_DARK_RED) : null);
			// The label's parent is the panel, so the panel is laid out again for the new text
			// width.
			label.getParent().layout(true);
		}

		public String getMessage()
		{
			return label.getText();
		}
	}
}
