/*
 * Supplies the message for an Expire After value that is not a whole number of seconds, 0 or more.
 */
package t3.eldanex.gui.index.support;

/** Messages of the TTL option. */
public final class ExpireMessages {

    public static String getInvalidMessage() {
        return "Expire After must be a whole number of seconds, 0 or more.";
    }

    private ExpireMessages() {
    }
}
