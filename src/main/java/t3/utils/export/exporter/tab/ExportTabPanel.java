package t3.utils.export.exporter.tab;

import t3.tasks.ExportTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Tab of an export task. The export panels of the first commit (t3.utils.export.options) come
 * into it with the export issue; until then it shows the task it was given.
 */
public class ExportTabPanel extends StandInPanel
{
	private ExportTabPanel(TabContainer container)
	{
		super(container, "the export panel");
	}

	public static ExportTabPanel create(TabContainer container, ContentTab tab, ExportTabData data)
	{
		return new ExportTabPanel(container);
	}

	public void loadTabData(ExportTabData data)
	{
		show(data);
	}
}
