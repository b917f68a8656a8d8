package t3.utils.widgets.tabs;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

/**
 * Base of every tab body. Its parent is the {@link TabContainer} of its tab.
 */
public abstract class TabPanel extends Composite
{
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	public TabPanel(Composite parent, int style)
	{
		super(parent, style);
	}

	/**
	 * The tab showing this panel, or null while it is not inside a tab.
	 */
	public ContentTab getContentTab()
	{
		// The container's tab field follows the tab across moves, so this stays correct after a
		// split or an undock.
		return getParent() instanceof TabContainer ? ((TabContainer) getParent()).tab : null;
	}

	/**
	 * Runs the action later on the UI thread, and only if this panel still exists then.
	 */
	public void runLater(Runnable action)
	{
		// A disposed panel cannot reach its display to post the action.
		if (isDisposed())
		{
			return;
		}
		getDisplay().asyncExec(() -> {
			// This is checked again because the panel may be disposed before the posted action
			// runs.
			if (!isDisposed())
			{
				action.run();
			}
		});
	}

	/**
	 * Tells the user that the tab's connection could not be restored.
	 */
	public void reportFailure()
	{
		ContentTab tab = getContentTab();
		// Without a live tab the name is empty and the message just reads "tab".
		String name = tab == null || tab.isDisposed() ? "" : " '" + tab.getText() + "'";
		Logger.warn("The connection of tab{} could not be restored", name);
		MessageDialog.openError(getShell(), "Connection unavailable",
			"The connection of tab" + name + " could not be opened.");
	}

	public String timestampPrefix()
	{
		return LocalTime.now().format(TIME) + " ";
	}

	public boolean canDuplicate()
	{
		return false;
	}

	/**
	 * Opens a copy of this tab; only called when {@link #canDuplicate()} is true.
	 */
	public void duplicate()
	{
	}

	/**
	 * Shows or hides the panel's filter bar; panels without one ignore it.
	 */
	public void showFilter(boolean show)
	{
	}

	/**
	 * Closes the tab holding this panel, which disposes the panel.
	 */
	public void closeTab()
	{
		ContentTab tab = getContentTab();
		if (tab != null && !tab.isDisposed())
		{
			// Disposing the tab also disposes its container and, with it, this panel.
			tab.dispose();
		}
		else if (!isDisposed())
		{
			dispose();
		}
	}
}
