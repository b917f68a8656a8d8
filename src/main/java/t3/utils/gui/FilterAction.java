package t3.utils.gui;

/**
 * Called when the text of a FilterTextBox changes.
 */
@FunctionalInterface
public interface FilterAction {
    /**
     * Takes no argument, so the listener reads the box itself.
     */
    void onFilterAction();
}
