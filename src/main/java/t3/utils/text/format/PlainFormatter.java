/*
 * Returns empty newline and indent strings and keeps the base class's no-op indent hooks.
 */
package t3.utils.text.format;

public class PlainFormatter extends AbstractFormatter
{
    @Override
    public String getNewline() {
        return "";
    }

    @Override
    public String getIndent() {
        return "";
    }
}
