package app.sharing.access;

/** The host of an "icon + text, click to act" access list. */
interface AccessEditHost {

    /**
     * Asks the host to show the current access entries again.
     */
    void refreshAccess();
}
