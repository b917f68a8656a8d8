package app.utils.connman;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * Simple provider for checkbox states.
 */
class MapCheckStateProvider implements ICheckStateProvider {

    final ConnectionSelector owner;

    MapCheckStateProvider(ConnectionSelector owner) {
        this.owner = owner;
    }
    /**
     * Returns the current checked state for the given element.
     *
     * @param element the element
     * @return <code>true</code> if the element is checked, or <code>false</code> if not
     */
    @Override
    public boolean isChecked(Object element) {
        // Elements missing from checkedStates, or mapped to null, count as unchecked. Any other
        // value must be a Boolean or the cast fails.
        if (owner.checkedStates.get(element) != null) {
            return ((Boolean) owner.checkedStates.get(element)).booleanValue();
        } else {
            return false;
        }
    }

    @Override
    public boolean isGrayed(Object element) {
        /* Items are never grayed out. */
        return false;
    }

}
