package t3.utils.completion;

import t3.utils.parser.rules.ShellParser.CallArgsContext;

/**
 * A called name part, such as "find" in db.coll.find({}).x; keeps the argument list it was called
 * with.
 */
public class CallSegment extends NameSegment {
    /**
     * The parse tree of the argument list, e.g. the ({}) of find({}).
     */
    private final CallArgsContext arguments;

    public CallSegment(String name, int startIndex, NameSegment parent, CallArgsContext arguments) {
        super(name, startIndex, parent);
        this.arguments = arguments;
    }

    public CallArgsContext getArguments() {
        return arguments;
    }
}
