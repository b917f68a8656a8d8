package t3.utils.gui.dialogs;

/**
 * The answer of an extended choice dialog: the button pressed (-1: closed) and the remembered value.
 */
public class DialogResult {
    /**
     * Starts at -1, so a result never filled in reads as closed.
     */
    public int buttonIndex = -1;
    /**
     * Null when nothing was remembered.
     */
    public String remembered;
}
