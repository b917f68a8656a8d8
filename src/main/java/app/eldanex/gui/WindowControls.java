package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Window control buttons at the right end of the main toolbar: run the last toolbar action again,
 * minimise, and maximise/restore (usable in full screen, where the window has no title bar).
 */
public class WindowControls
{
	final AppWindow appWindow;
	final Frame frame;

	WindowControls(AppWindow appWindow, Composite parent)
	{
		this.appWindow = appWindow;
		// Wraps the shell of the parent, the window these buttons act on.
		this.frame = new Frame(parent.getShell());
		ToolBar bar = new ToolBar(parent, SWT.FLAT);
		// End-aligned without grabbing, so the bar sits at the right of its cell.
		bar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		addItem(bar, "↻", "Run the last toolbar action again").addSelectionListener(new ToolbarActionListener(this));
		addItem(bar, "_", "Minimise").addSelectionListener(new MinimizeWindowListener(this));
		addItem(bar, "□", "Maximise or restore").addSelectionListener(new PrimaryActionListener(this));
	}

	private static ToolItem addItem(ToolBar bar, String text, String tip)
	{
		ToolItem item = new ToolItem(bar, SWT.PUSH);
		item.setText(text);
		item.setToolTipText(tip);
		return item;
	}

	/**
	 * The window frame's state as bits; {@link #MAXIMIZED} is the maximised state.
	 */
	static class Frame
	{
		/**
		 * Only this bit is read or written; other bits in a state have no effect.
		 */
		static final int MAXIMIZED = 256;

		private final Shell shell;

		Frame(Shell shell)
		{
			this.shell = shell;
		}

		Shell getShell()
		{
			return shell;
		}

		int getFrameState()
		{
			// Only the maximised state is reflected; any other state reads as 0.
			return shell.getMaximized() ? MAXIMIZED : 0;
		}

		/**
		 * Flips the bits of the mask in the given state and applies the result.
		 */
		void updateFrameState(int state, int mask)
		{
			// XOR toggles: state 256 with mask 256 gives 0 and restores; state 0 gives 256 and
			// maximises.
			int next = state ^ mask;
			shell.setMaximized((next & MAXIMIZED) != 0);
		}
	}
}
