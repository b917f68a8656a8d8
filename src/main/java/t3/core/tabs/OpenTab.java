package t3.core.tabs;

import org.eclipse.swt.widgets.Control;

/**
 * A tab that must be closed when its connection closes or the program shuts down.
 */
public interface OpenTab {

    /** The tab's control; disposing it closes the tab. */
    Control getControl();

    /**
     * Defaults to the tab's own control.
     */
    default Control getWindow() {
        return getControl();
    }
}
