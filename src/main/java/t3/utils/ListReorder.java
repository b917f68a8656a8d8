/*
 * Moves one list element to sit just before or just after another by removing it and inserting it
 * again at the other element's index.
 */
package t3.utils;

import java.util.List;

/** Moves an element of a list next to another one. */
public final class ListReorder {

    public static <T> void insertAfter(List<T> list, T source, T target) {
        if (source == target) {
            return;
        }
        list.remove(source);
        // The index is read after the removal, so it is correct even when the source sat before
        // the target. If the target is absent, indexOf gives -1 and the source goes to the front.
        list.add(list.indexOf(target) + 1, source);
    }

    public static <T> void insertBefore(List<T> list, T source, T target) {
        if (source == target) {
            return;
        }
        list.remove(source);
        list.add(list.indexOf(target), source);
    }

    private ListReorder() {
    }
}
