package t3.utils;

/**
 * Tells {@link UniqueNames#ensureUnique} how to read and change the name of an item and which
 * items share a name space (the items with the same key).
 */
public abstract class NameAdapter<T> {

    /** The key of the items that belong to no parent. */
    protected final String rootKey = "";

    /**
     * Names must differ only among items whose keys are equal.
     */
    protected abstract String itemKey(T item);

    protected abstract String itemName(T item);

    protected abstract void applyName(T item, String name);
}
