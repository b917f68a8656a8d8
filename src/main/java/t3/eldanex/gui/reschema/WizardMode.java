package t3.eldanex.gui.reschema;

/** MERGE builds a merge from the start; CHANGE_SOURCE keeps a merge and points it at another source. */
public enum WizardMode {
    MERGE,
    /**
     * CHANGE_SOURCE also lets the wizard pick the target collection.
     */
    CHANGE_SOURCE
}
