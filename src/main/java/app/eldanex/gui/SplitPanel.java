/*
 * Fills itself with a SashForm that holds two fill-layout composites, oriented by the vertical
 * flag. The initial weights come from LayoutSettings under settingsKey, 50/50 by default. Resizing
 * the first pane notifies PanelResizeAdapter, which receives the panel and, through it, the key.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.mongodb.settings.layout.LayoutSettings;
import t3.utils.widgets.tabs.TabPanel;

/**
 * A tab body split in two panes; the split position is kept under its settings key.
 */
public class SplitPanel extends TabPanel
{
	final SashForm sashForm;
	final String settingsKey;
	private final Composite first;
	private final Composite second;

	public SplitPanel(Composite parent, String settingsKey, boolean vertical)
	{
		super(parent, SWT.NONE);
		this.settingsKey = settingsKey;
		setLayout(new FillLayout());
		sashForm = new SashForm(this, vertical ? SWT.VERTICAL : SWT.HORIZONTAL);
		first = new Composite(sashForm, SWT.NONE);
		first.setLayout(new FillLayout());
		second = new Composite(sashForm, SWT.NONE);
		second.setLayout(new FillLayout());
		// The weights are set after both children exist, because SashForm requires one weight per
		// child.
		sashForm.setWeights(LayoutSettings.getWeights(settingsKey, new int[] { 50, 50 }));
		first.addControlListener(new PanelResizeAdapter(this));
	}

	public Composite getFirst()
	{
		return first;
	}

	public Composite getSecond()
	{
		return second;
	}

	void relayout()
	{
		// Calling layout on a disposed widget throws, so this check covers calls that arrive after
		// disposal.
		if (!isDisposed())
		{
			layout(true, true);
		}
	}
}
