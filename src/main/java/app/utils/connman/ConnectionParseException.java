package app.utils.connman;

/**
 * A text could not be read as connections.
 */
public class ConnectionParseException extends Exception {

	/**
	 * The cause is null when the text was read but had the wrong shape.
	 */
	public ConnectionParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
