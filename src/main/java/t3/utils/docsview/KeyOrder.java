package t3.utils.docsview;

import t3.utils.settings.LicenseStore;

/** The order the keys of a document are shown in by the Tree and Table views. */
public enum KeyOrder {
    Natural,
    Alphabetical;

    /** The default order of the views, from the settings. */
    public static KeyOrder getGlobal() {
        // Read from the settings on each call, so views follow a change the next time they ask.
        return LicenseStore.getInstance().isSortKeysAlphabetically() ? Alphabetical : Natural;
    }
}
