package t3.utils;

/**
 * The product editions, from the smallest to the largest. A licence holds one or more of them, and
 * every edition includes the features of the ones before it.
 */
public enum Edition {
    /**
     * Declaration order is the rank includes compares; adding or reordering constants changes
     * which licences allow which features.
     */
    FREE("Free"),
    CORE("Basic"),
    PRO("Pro"),
    ENTERPRISE("Ultimate");

    private final String displayString;

    Edition(String displayString) {
        this.displayString = displayString;
    }

    public String displayString() {
        return displayString;
    }

    /**
     * True when this edition is the given one or a larger one.
     */
    public boolean includes(Edition other) {
        // E.g. PRO includes CORE and FREE but not ENTERPRISE.
        return compareTo(other) >= 0;
    }
}
