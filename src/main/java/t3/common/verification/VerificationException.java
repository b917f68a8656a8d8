package t3.common.verification;

/** The verification service refused the request. */
public class VerificationException extends Exception {

    /**
     * The cause may be null, as it is when no account is signed in.
     */
    public VerificationException(String message, Throwable cause) {
        super(message, cause);
    }
}
