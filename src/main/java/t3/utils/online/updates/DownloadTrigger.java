package t3.utils.online.updates;

/** Who started an update download: the user, or the program on its own. */
public enum DownloadTrigger {
    /** The user asked; a failure is shown. */
    MANUAL,
    /** The program started it; a failure is only logged. */
    AUTOMATIC
}
