/*
 * Pairs each CSV delimiter character with the label shown for it; the constants' ordinals also
 * serve as indexes into the delimiter combo.
 */
package t3.utils.export.formatoptions;

/**
 * The usual CSV field delimiters, in combo order.
 */
public enum Delimiter {
    /**
     * Adding a constant moves the position the combo's "Other" entry must take, since any index
     * past the last constant is read as "Other".
     */
    COMMA("Comma (,)", ','),
    SEMICOLON("Semicolon (;)", ';'),
    TAB("Tab", '\t'),
    PIPE("Pipe (|)", '|'),
    SPACE("Space", ' ');

    private final String description;
    private final char delimiter;

    Delimiter(String description, char delimiter) {
        this.description = description;
        this.delimiter = delimiter;
    }

    public String getDescription() {
        return description;
    }

    public char getDelimiter() {
        return delimiter;
    }
}
