package t3.utils.export.exporter.tab;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;

import app.eldanex.gui.AppWindow;
import t3.tasks.ExportTabData;
import t3.utils.export.options.ExportUnitsPanel;
import t3.utils.export.source.QuerySource;
import t3.utils.export.units.CsvExportUnit;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.TabContainer;
import t3.utils.widgets.tabs.TabPanel;

/**
 * Tab of an export task: the export units with their options (t3.utils.export.options). The
 * export runs through the main window, which writes each unit's file in a background task.
 */
public class ExportTabPanel extends TabPanel
{
	private final ExportUnitsPanel unitsPanel;

	private ExportTabPanel(TabContainer container)
	{
		super(container, SWT.NONE);
		setLayout(new FillLayout());
		unitsPanel = new ExportUnitsPanel(this);
		AppWindow window = AppWindow.getInstance();
		// Without a main window, no job runner is set on the units panel.
		if (window != null)
		{
			// Each job's writer, documents and done callback go to the main window's background
			// export.
			unitsPanel.setJobRunner(job -> window.exportInBackground(job.writer, job.documents, job.done));
		}
	}

	/**
	 * tab and data are not used here; loadTabData fills the panel.
	 */
	public static ExportTabPanel create(TabContainer container, ContentTab tab, ExportTabData data)
	{
		return new ExportTabPanel(container);
	}

	/**
	 * Adds a CSV unit for the tab's collection, written to a file of the collection's name in the
	 * home folder.
	 */
	public void loadTabData(ExportTabData data)
	{
		// A connection known only by its id is looked up through the main window first.
		if (data.getConnection() == null && data.getConnectionId() != null && AppWindow.getInstance() != null)
		{
			data.setConnection(AppWindow.getInstance().getServiceLocator().getConnection(data.getConnectionId(), true));
		}
		// No unit is added unless both the connection and the collection are known.
		if (data.getConnection() != null && data.getCollection() != null)
		{
			// For a collection named orders, the target is orders.csv in the user's home folder.
			String target = new File(System.getProperty("user.home"), data.getCollection() + ".csv").getPath();
			unitsPanel.addUnit(new CsvExportUnit(new QuerySource(data.getConnection(), data.getDatabase(), data.getCollection()), target));
		}
	}

	public ExportUnitsPanel getUnitsPanel()
	{
		return unitsPanel;
	}
}
