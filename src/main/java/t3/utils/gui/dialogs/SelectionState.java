package t3.utils.gui.dialogs;

import org.eclipse.swt.widgets.Button;

/**
 * Whether a check box is ticked, kept current while the box is toggled.
 */
class SelectionState {
    final Button selectionWidget;
    boolean selection;

    SelectionState(Button checkbox) {
        selectionWidget = checkbox;
        // The initial state is copied first; the listener keeps it current, and it stays readable
        // after disposal.
        selection = checkbox.getSelection();
        checkbox.addSelectionListener(new SelectionCopyListener(this));
    }
}
