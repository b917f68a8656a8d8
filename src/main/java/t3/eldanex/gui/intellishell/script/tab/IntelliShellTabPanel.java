// Stand-in: the IntelliShell script feature is not in this build. This panel only opens, shows
// what it was given and closes.
package t3.eldanex.gui.intellishell.script.tab;

import t3.eldanex.gui.model.ScriptJob;
import t3.tasks.IntelliShellScriptTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the IntelliShell script task.
 */
public class IntelliShellTabPanel extends StandInPanel
{
	private IntelliShellTabPanel(TabContainer container, Object... given)
	{
		super(container, "the IntelliShell script", given);
	}

	public static IntelliShellTabPanel create(TabContainer container, ContentTab tab, ScriptJob job, IntelliShellScriptTabData data)
	{
		return new IntelliShellTabPanel(container, data, "job " + job.getJobId() + " with " + job.getUnits().size() + " unit(s)");
	}

	public void loadTabData(IntelliShellScriptTabData data)
	{
		show("loaded " + data);
	}

	/**
	 * Would run the script; the stand-in only records the request.
	 */
	public void execute(int mode)
	{
		show("run requested (" + mode + ")");
	}
}
