package eldanex.gui.bookmark;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/** Fits the info panel's details to its new size. */
class ResizeListener extends ControlAdapter {

    final ResourceInfoPanel owner;

    ResizeListener(ResourceInfoPanel owner) {
        this.owner = owner;
    }

    @Override
    public void controlResized(ControlEvent e) {
        // Runs on every resize of the control this listener is added to.
        owner.resizeDetails();
    }
}
