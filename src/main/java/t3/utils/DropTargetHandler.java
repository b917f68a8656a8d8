/*
 * The constructor registers this handler as the drop listener of a new DropTarget on the control,
 * which accepts copy, move and link drops of the local selection transfer only, so drags from
 * outside the program are not taken.
 */
package t3.utils;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

/**
 * Makes a control a drop target for items dragged inside the program (tree nodes); the dropped
 * items go to the consumer as a list.
 */
public class DropTargetHandler extends DropTargetAdapter
{
	private final Consumer<List<?>> consumer;

	/**
	 * The raw Consumer is stored as a list consumer with the unchecked warning suppressed, so
	 * callers must pass one that accepts a List.
	 */
	@SuppressWarnings("unchecked")
	public DropTargetHandler(Control control, Consumer consumer)
	{
		this.consumer = consumer;
		DropTarget target = new DropTarget(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		target.addDropListener(this);
	}

	@Override
	public void drop(DropTargetEvent event)
	{
		// The items come from the transfer's shared selection, not from the event's data; an empty
		// or unstructured selection calls nothing.
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty())
		{
			consumer.accept(((IStructuredSelection) selection).toList());
		}
		// Finishes with dragLeave so that a subclass's drag-exit handling also runs after a drop.
		dragLeave(event);
	}
}
