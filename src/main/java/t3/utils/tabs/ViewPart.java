package t3.utils.tabs;

/**
 * A view built by an {@link OptionsMap} from saved state.
 */
public interface ViewPart {
}
