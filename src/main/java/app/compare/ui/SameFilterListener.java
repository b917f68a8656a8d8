package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.custom.StackLayout;

/**
 * Switches between one shared filter and separate source and target filters; the shown editor takes
 * the text of the one that was shown.
 */
class SameFilterListener extends SelectionAdapter {
	final CompareDialog dialog;
	final StackLayout stack;
	final Composite sameBox;
	final Composite sourceTargetBox;
	final Composite area;

	SameFilterListener(CompareDialog dialog, StackLayout stack, Composite sameBox, Composite sourceTargetBox, Composite area) {
		this.dialog = dialog;
		this.stack = stack;
		this.sameBox = sameBox;
		this.sourceTargetBox = sourceTargetBox;
		this.area = area;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (dialog.sameFilterButton.getSelection()) {
			// Going to one filter, the shared editor takes the source text; the target text is not
			// carried over.
			dialog.filterEditor.setText(dialog.sourceFilterEditor.getText());
			stack.topControl = sameBox;
		} else {
			// Going to separate filters, only the source editor takes the shared text; the target
			// editor keeps its own.
			dialog.sourceFilterEditor.setText(dialog.filterEditor.getText());
			stack.topControl = sourceTargetBox;
		}
		// StackLayout shows the new top control only after a layout.
		area.layout();
	}
}
