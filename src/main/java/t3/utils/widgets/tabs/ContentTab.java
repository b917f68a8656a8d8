package t3.utils.widgets.tabs;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

import t3.collectionhistory.OpenTabRegistry;
import t3.core.tabs.OpenTab;

/**
 * One tab of the main tab area. The item's SWT control is its {@link TabContainer}; the panel set
 * through {@link #setControl(Control)} lives inside that container.
 */
public class ContentTab extends StyledTabItem implements OpenTab
{
	final TabContainer container;
	private Control content;
	private boolean renamable = true;
	/**
	 * Set while the tab moves to another folder, so disposing the old item keeps the container.
	 */
	boolean detaching;

	ContentTab(ContentFolder folder, int style, int index, TabContainer container)
	{
		// An index below zero or past the end appends. For example, -1 with 3 tabs gives index 3.
		super(folder, style, index < 0 || index > folder.getItemCount() ? folder.getItemCount() : index);
		this.container = container;
		// This back link lets a panel reach its tab through its container.
		container.tab = this;
		super.setControl(container);
		// disposing the container (as closing all open tabs does) closes the tab
		container.addListener(SWT.Dispose, e -> dispose());
	}

	/**
	 * A tab that the user can close is an open tab, closed with the others when the master
	 * password changes.
	 */
	@Override
	public void setShowClose(boolean close)
	{
		super.setShowClose(close);
		// Removing first means a repeated setShowClose(true) never registers the tab twice.
		OpenTabRegistry.remove(this);
		if (close)
		{
			OpenTabRegistry.add(this);
		}
	}

	/**
	 * Makes the control the tab's content; a control created elsewhere moves into the container.
	 */
	@Override
	public void setControl(Control control)
	{
		content = control;
		if (control != null && control.getParent() != container)
		{
			control.setParent(container);
		}
		container.layout(true, true);
	}

	/**
	 * The tab's panel, or null when the content is not a {@link TabPanel}.
	 */
	public TabPanel getContent()
	{
		return content instanceof TabPanel ? (TabPanel) content : null;
	}

	Control getContentControl()
	{
		return content;
	}

	public TabContainer getContainer()
	{
		return container;
	}

	public ContentFolder getFolder()
	{
		return (ContentFolder) getParent();
	}

	public void setTitle(StyledString title)
	{
		setStyledText(title);
	}

	public void showFilter(boolean show)
	{
		TabPanel panel = getContent();
		if (panel != null)
		{
			panel.showFilter(show);
		}
	}

	public boolean isRenamable()
	{
		return renamable;
	}

	public void setRenamable(boolean renamable)
	{
		this.renamable = renamable;
	}

	public void applyColor(Color color)
	{
		setForeground(color);
		setSelectionForeground(color);
	}

	@Override
	public void dispose()
	{
		// The container's dispose listener calls back into this method, so a second call must
		// return at once.
		if (isDisposed())
		{
			return;
		}
		// The folder is read before super.dispose(), because a disposed item can no longer answer
		// getParent().
		ContentFolder folder = getFolder();
		OpenTabRegistry.remove(this);
		super.dispose();
		// A moving tab keeps its container, which has already been reparented to the target group.
		if (!detaching && !container.isDisposed())
		{
			container.dispose();
		}
		// This runs after the item is gone, so the owner sees the reduced item count.
		folder.owner.tabRemoved(folder);
	}
}
