package t3.eldanex.gui.fields;

/** The check state of a field in a field tree; GRAYED when only some of its fields are checked. */
public enum CheckState {
    CHECKED,
    UNCHECKED,
    /**
     * A grayed field still shows as checked in the tree, with the gray mark.
     */
    GRAYED
}
