package t3.utils.common;

/**
 * Query or JSON text that does not parse, with where it failed: line and column (from 1) and the
 * character offset (from 0).
 */
public class QueryParseException extends Exception {
    private final int line;
    private final int column;
    private final int offset;

    public QueryParseException(String message, int line, int column, int offset) {
        super(message);
        this.line = line;
        this.column = column;
        this.offset = offset;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Same as getOffset: the character offset from 0, not the line or column.
     */
    public int getPosition() {
        return offset;
    }
}
