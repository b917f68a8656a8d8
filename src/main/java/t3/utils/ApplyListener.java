package t3.utils;

/**
 * Told when settings edited elsewhere (e.g. in a dialog) were applied.
 */
public interface ApplyListener {
    /**
     * The cue's type is up to the sender; listeners must check it.
     */
    void onApply(Object cue);
}
