/*
 * Mouse listener that runs its stored Runnable on every mouse-down event; other mouse events keep
 * the adapter's empty handling.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RunOnMouseDownListener extends MouseAdapter
{
	final SourceSelector window;
	final Runnable action;

	RunOnMouseDownListener(SourceSelector window, Runnable action)
	{
		this.window = window;
		this.action = action;
	}

    @Override
    public void mouseDown(MouseEvent e)
    {
        action.run();
    }
}
