package t3.utils.completion;

/**
 * A plain name part of a dotted name, such as "coll" in db.coll.find().
 */
public class SimpleSegment extends NameSegment {

    public SimpleSegment(String name, int startIndex, NameSegment parent) {
        // Carries no extra data: only the name, its start and its parent.
        super(name, startIndex, parent);
    }
}
