/*
 * Emits the platform line separator and four spaces per indent level, which the increase and
 * decrease hooks raise and lower.
 */
package t3.utils.text.format;

import com.google.common.base.Strings;

public class IndentFormatter extends AbstractFormatter
{
    protected int indentLevel = 0;
    protected final String indentUnit = "    ";

    @Override
    public String getNewline()
    {
        return System.lineSeparator();
    }

    @Override
    public void increaseIndent()
    {
        indentLevel++;
    }

    @Override
    public void decreaseIndent()
    {
        // Clamped at zero, so extra decreases leave no indent.
        indentLevel = Math.max(0, indentLevel - 1);
    }

    @Override
    public String getIndent()
    {
        return Strings.repeat(indentUnit, indentLevel);
    }
}
