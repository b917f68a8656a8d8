package t3.utils.connman.exceptions;

/**
 * A text does not name a server that can be connected to.
 */
public class InvalidServerException extends Exception {

    public InvalidServerException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that made the text unusable as the cause.
     */
    public InvalidServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
