package t3.utils.gui.wizard;

/**
 * A wizard page's input does not allow finishing; the message tells why.
 */
public class PageValidationException extends Exception {

    /**
     * Exceptions are Serializable, so the class carries a fixed version id.
     */
    private static final long serialVersionUID = 1L;

    public PageValidationException(String message) {
        super(message);
    }
}
