/*
 * Drop handler that highlights the source selector while a drag hovers over it. Entering saves the
 * view's background, switches it to the selection color and sets dropHighlighted. Leaving restores
 * the saved background, resets the link label color and clears the flag.
 */
package app.eldanex.gui;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

import t3.utils.DropTargetHandler;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.Theme;

class HighlightDropTargetAdapter extends DropTargetHandler {

	/**
	 * Saved on drag enter so that drag leave can restore it; null until the first enter.
	 */
	private Color previousBackground;

	final SourceSelector view;

	HighlightDropTargetAdapter(SourceSelector view,
		Control control, Consumer consumer) {
		super(control, consumer);
		this.view = view;
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		previousBackground = view.getBackground();
		view.setBackground(ColorFactory.getSelectionBackground());
		view.dropHighlighted = true;
	}

	@Override
	public void dragLeave(DropTargetEvent event) {
		super.dragLeave(event);
		view.setBackground(previousBackground);
		// Uses a fixed fallback color when the theme has no "links" entry.
		view.linkLabel.setForeground(
			Theme.getColorOrDefault("links",
				ColorFactory.createColor(68, 128, 234)));
		view.dropHighlighted = false;
	}
}
