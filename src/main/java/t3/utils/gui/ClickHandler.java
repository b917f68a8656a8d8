package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import t3.utils.widgets.StyledStringField;

/**
 * Passes the entry of a BoldLabel to the action when the label is clicked with the first button.
 */
class ClickHandler extends MouseAdapter {

    final BoldLabel owner;
    final StyledStringField label;
    final ChoiceEntry entry;
    final Consumer action;

    ClickHandler(BoldLabel owner, StyledStringField label, ChoiceEntry entry, Consumer action) {
        this.owner = owner;
        this.label = label;
        this.entry = entry;
        this.action = action;
    }

    /**
     * e.x and e.y are relative to the control the handler is added to. It must be the label for
     * the area test to hold.
     */
    @Override
    public void mouseUp(MouseEvent e) {
        // A press that ends outside the label (a drag away) is no click.
        if (e.button == 1 && label.getClientArea().contains(e.x, e.y)) {
            action.accept(entry);
        }
    }
}
