package t3.utils.completion;

/**
 * A part with no name yet, at the caret (for example inside a literal).
 */
public class EmptySegment extends NameSegment {

    public EmptySegment(int startIndex, NameSegment parent) {
        // The name is empty; only the start index and parent place it.
        super("", startIndex, parent);
    }
}
