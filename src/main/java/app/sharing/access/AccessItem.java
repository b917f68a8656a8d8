package app.sharing.access;

/** A row of an "icon + text, click to act" access list. */
class AccessItem {

    private final SharedEntry entry;

    /**
     * Holds exactly one entry and exposes it unchanged.
     */
    AccessItem(SharedEntry entry) {
        this.entry = entry;
    }

    SharedEntry getEntry() {
        return entry;
    }
}
