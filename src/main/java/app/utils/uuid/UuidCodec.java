package app.utils.uuid;

/**
 * Turns the 16 bytes of a UUID into text and back.
 */
public abstract class UuidCodec {

    /** The 16 bytes the text stands for; IllegalArgumentException for text that is not a UUID. */
    public abstract byte[] parse(String text);

    /** Text of a new random UUID. */
    public abstract String generate();

    /** Tells what is wrong with text that parse rejects. */
    public abstract String describeInvalid(String text);

    /**
     * Text for the 16 bytes, in the form that parse reads back to the same bytes.
     */
    public abstract String format(byte[] data);
}
