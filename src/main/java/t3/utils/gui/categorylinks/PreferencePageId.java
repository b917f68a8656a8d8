package t3.utils.gui.categorylinks;

/**
 * The pages of the preferences that other parts of the program open directly.
 */
public enum PreferencePageId {
    AIHELPER("AI Helper"),
    NETWORK("Network"),
    PROFILE_AND_LICENSE("Profile and License");

    private final String displayString;

    PreferencePageId(String displayString) {
        this.displayString = displayString;
    }

    /**
     * The label shown for the page, e.g. "Profile and License" for PROFILE_AND_LICENSE.
     */
    public String getDisplayString() {
        return displayString;
    }
}
