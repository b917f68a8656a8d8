package t3.eldanex.gui.data;

/** The usage events the update dialogs report. */
public final class DataEvents {

    private DataEvents() {
    }

    /** The user started downloading an update. */
    public static Object updateDownload() {
        // Each call returns the same string key.
        return "update-download";
    }
}
