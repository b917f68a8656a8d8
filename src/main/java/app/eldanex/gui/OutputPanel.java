/*
 * Stacks one fill-layout page per TabKind under a flat toolbar with one radio item per kind. The
 * field activeTab picks which page the StackLayout shows. Items other than Results set that field
 * and call refreshLayout directly, while the Results item hands its selection to
 * ResultsTabListener. Editors fetch the pages through getPage and fill them.
 */
package app.eldanex.gui;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.TabKind;

/**
 * Output area of an editor: one page per {@link TabKind}, chosen with the buttons above it.
 */
public class OutputPanel extends Composite
{
	/**
	 * The constructor uses this starting value to pre-select the matching radio item and to pick
	 * the first page shown.
	 */
	TabKind activeTab = TabKind.TOP_LEVEL_TAB;
	private final Composite pages;
	private final StackLayout stack = new StackLayout();
	private final Map<TabKind, Composite> pageByKind = new EnumMap<>(TabKind.class);

	public OutputPanel(Composite parent, int style)
	{
		super(parent, style);
		setLayout(new GridLayout(1, false));
		ToolBar bar = new ToolBar(this, SWT.FLAT);
		pages = new Composite(this, SWT.NONE);
		pages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pages.setLayout(stack);
		for (TabKind kind : TabKind.values())
		{
			Composite page = new Composite(pages, SWT.NONE);
			page.setLayout(new FillLayout());
			pageByKind.put(kind, page);
			ToolItem item = new ToolItem(bar, SWT.RADIO);
			// Any kind other than RESULTS_TAB and STAGES is labelled Output.
			item.setText(kind == TabKind.RESULTS_TAB ? "Results" : kind == TabKind.STAGES ? "Stages" : "Output");
			item.setSelection(kind == activeTab);
			if (kind == TabKind.RESULTS_TAB)
			{
				item.addSelectionListener(new ResultsTabListener(this));
			}
			else
			{
				item.addListener(SWT.Selection, e -> {
					activeTab = kind;
					refreshLayout();
				});
			}
		}
		// Sets the initial top control; until this call the stack shows no page.
		refreshLayout();
	}

	/**
	 * The page of a kind, for the editor to fill.
	 */
	public Composite getPage(TabKind kind)
	{
		return pageByKind.get(kind);
	}

	void refreshLayout()
	{
		// Changing topControl alone does not update the display; the deep layout that follows
		// shows the new page and sizes it.
		stack.topControl = pageByKind.get(activeTab);
		pages.layout(true, true);
	}
}
