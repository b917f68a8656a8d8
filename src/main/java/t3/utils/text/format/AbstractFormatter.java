/*
 * Base for text formatters: subclasses supply the newline and indent strings, and the indent hooks
 * and flush do nothing unless overridden. It also holds a depth, an offset, an item list and two
 * maps from an id to an int, each returned as its live mutable object.
 */
package t3.utils.text.format;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFormatter
{
    abstract  public String  getNewline();

    abstract public String getIndent();

    public void increaseIndent()
    {
    }

    public void decreaseIndent()
    {
    }

    public void flush()
    {
    }

    private int depth = 0;

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    private int offset = 0;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }


    private ArrayList items = new ArrayList();

    public ArrayList getItems() {
        return items;
    }

    private Map startIndexes = new HashMap();

    private Map endIndexes = new HashMap();

    public Map getStartIndexes() {
        return startIndexes;
    }

    public Map getEndIndexes() {
        return endIndexes;
    }

    /**
     * A later call with the same id replaces the value stored earlier.
     */
    public void putStartIndex(Object id, int color)
    {
        startIndexes.put(id, color);
    }

    public void putEndIndex(Object id, int color)
    {
        endIndexes.put(id, color);
    }

    public void appendTo(StringBuilder sb, String value)
    {
        sb.append(value);
    }
}
