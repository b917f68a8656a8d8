package t3.utils.tabs;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;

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

    /** The live views that registered themselves, to be found again by their host. */
    Set<ViewPart> REGISTERED = Collections.newSetFromMap(new WeakHashMap<>());

    /** Told when a view's state changed, so it can be saved. */
    List<Consumer<ViewPart>> CHANGE_LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * The registered view of that class built for the same host ("parent" of the settings), or
     * null; a disposed view is never found.
     */
    static ViewPart find(Class<?> type, SettingsMap settings) {
        // Iteration must hold the same lock as register, or a concurrent add could break it.
        synchronized (REGISTERED) {
            for (ViewPart part : REGISTERED) {
                if (type.isInstance(part) && part instanceof Control control && !control.isDisposed()
                        && control.getParent() == settings.get("parent")) {
                    return part;
                }
            }
        }
        return null;
    }

    default void register() {
        synchronized (REGISTERED) {
            REGISTERED.add(this);
        }
    }

    default void notifyChanged() {
        CHANGE_LISTENERS.forEach(listener -> listener.accept(this));
    }

    /** The state to save, or null when the view saves none. */
    default OptionsMap getState() {
        return null;
    }
}
