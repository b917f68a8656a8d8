package t3.utils.completion;

import t3.utils.parser.rules.ShellParser.ParameterListContext;

/**
 * An indexed name part, such as "items" in a.items[0].x; keeps the index expression.
 */
public class IndexSegment extends NameSegment {
    /**
     * The parse tree of the bracket contents, e.g. 0 in items[0].
     */
    private final ParameterListContext index;

    public IndexSegment(String name, int startIndex, NameSegment parent, ParameterListContext index) {
        super(name, startIndex, parent);
        this.index = index;
    }

    public ParameterListContext getIndex() {
        return index;
    }
}
