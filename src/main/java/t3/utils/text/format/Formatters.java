package t3.utils.text.format;

/**
 * Each call returns a new formatter, so indent level and collected items are never shared between
 * callers.
 */
public class Formatters {

    public static AbstractFormatter createPlain()
    {
        return new PlainFormatter();
    }

    public static AbstractFormatter createIndented()
    {
        return new IndentFormatter();
    }
}
