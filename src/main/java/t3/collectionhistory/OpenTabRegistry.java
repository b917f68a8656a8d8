package t3.collectionhistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import t3.core.tabs.OpenTab;

/**
 * The tabs that are open, so they can be closed together.
 */
public final class OpenTabRegistry {

    /**
     * Copy-on-write, so an add or remove never disturbs an iteration already under way.
     */
    private static final List<OpenTab> openTabs = new CopyOnWriteArrayList<>();

    private OpenTabRegistry() {
    }

    public static void add(OpenTab tab) {
        openTabs.add(tab);
    }

    public static void remove(OpenTab tab) {
        openTabs.remove(tab);
    }

    /** A copy, so callers may close (and so remove) tabs while going through it. */
    public static List<OpenTab> getOpenTabs() {
        return new ArrayList<>(openTabs);
    }
}
