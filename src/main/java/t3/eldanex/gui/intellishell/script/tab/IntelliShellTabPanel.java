// Stand-in: the IntelliShell script feature is not in this build. This panel only opens, shows
// what it was given and closes.
package t3.eldanex.gui.intellishell.script.tab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.AppWindow;
import app.utils.connman.Connection;
import t3.eldanex.gui.intellishell.assist.ShellContentAssist;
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
		// The data and a summary of the job are shown as the panel's text.
		IntelliShellTabPanel panel = new IntelliShellTabPanel(container, data, "job " + job.getJobId() + " with " + job.getUnits().size() + " unit(s)");
		panel.addScriptEditor(job);
		return panel;
	}

	/**
	 * The script text (that of the job's first unit), with the shell's content assist for the server of the job's first unit.
	 */
	private void addScriptEditor(ScriptJob job)
	{
		Text script = new Text(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		script.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Placed right after the panel's first control instead of at the end.
		script.moveBelow(getChildren()[0]);
		// A job without units, or a first unit without a script, leaves the editor empty.
		if (!job.getUnits().isEmpty() && job.getUnits().get(0).getScript() != null)
		{
			script.setText(job.getUnits().get(0).getScript());
		}
		// The version is looked up on each proposal request through the first unit's connection
		// id. No unit or no connection gives null, and then every entry is offered.
		ShellContentAssist.attach(script, () -> {
			Connection connection = job.getUnits().isEmpty() ? null
				: AppWindow.getInstance().getServiceLocator().getConnection(job.getUnits().get(0).getConnectionId(), false);
			return connection == null ? null : connection.getServerVersion();
		});
		// Lays the panel out again so the added editor gets its size.
		layout(true, true);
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
