package t3.utils.tabs;

/**
 * A view built by an {@link OptionsMap} from saved state.
 */
public interface ViewPart {

    /** The saved state of the view being restored on this thread, while it is restored. */
    ThreadLocal<OptionsMap> RESTORING = new ThreadLocal<>();

    /** The saved state of the view being restored on this thread, or null. */
    static OptionsMap current() {
        return RESTORING.get();
    }
}
