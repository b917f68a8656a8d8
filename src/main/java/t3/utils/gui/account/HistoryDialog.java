package t3.utils.gui.account;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A popup listing earlier entries under a control: choosing an entry hands it on and closes the
 * popup; a mouse press on the owning control closes it too.
 */
class HistoryDialog
{
	private final Control anchor;
	private final List<String> entries;
	private final Consumer<String> onChosen;
	private Shell popup;
	private org.eclipse.swt.widgets.List list;

	HistoryDialog(Control anchor, List<String> entries, Consumer<String> onChosen)
	{
		this.anchor = anchor;
		this.entries = entries;
		this.onChosen = onChosen;
		// The listener stays on the anchor for the dialog's lifetime, across every opening.
		anchor.addMouseListener(new MouseDownCloseListener(this));
	}

	boolean isOpen()
	{
		return popup != null && !popup.isDisposed();
	}

	void setOpen(boolean open)
	{
		// Opening an open popup, or closing a closed one, does nothing.
		if (open == isOpen())
		{
			return;
		}
		if (!open)
		{
			// isOpen was true here, so popup is set and not disposed.
			popup.dispose();
			popup = null;
			return;
		}
		popup = new Shell(anchor.getShell(), SWT.ON_TOP | SWT.TOOL);
		popup.setLayout(new FillLayout());
		list = new org.eclipse.swt.widgets.List(popup, SWT.SINGLE | SWT.V_SCROLL);
		// The entries are read at each opening, so changes to the caller's list show next time.
		list.setItems(entries.toArray(new String[0]));
		list.addSelectionListener(new ForwardSelectionAdapter(this));
		// The anchor's bottom-left corner is mapped from its parent's coordinates to the display.
		// The popup sits just below it, just as wide and 150 pixels tall.
		popup.setBounds(anchor.getDisplay().map(anchor.getParent(), null, anchor.getBounds().x,
			anchor.getBounds().y + anchor.getBounds().height, anchor.getBounds().width, 150));
		popup.setVisible(true);
	}

	/** Hands the chosen entry on and closes the popup. */
	void handleSelection()
	{
		int index = list.getSelectionIndex();
		if (index >= 0)
		{
			String entry = list.getItem(index);
			// The entry is read before the list is disposed with the popup; the callback then
			// finds the popup closed.
			setOpen(false);
			onChosen.accept(entry);
		}
	}
}
