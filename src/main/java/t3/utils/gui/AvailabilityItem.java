package t3.utils.gui;

/** Something shown with a name that may be available or not. */
public interface AvailabilityItem {

    boolean isAvailable();

    /**
     * The text shown for the item, whether it is available or not.
     */
    String getDisplayName();
}
