/*
 * Base for nodes that keep their children in their own list instead of the attached list;
 * getChildren returns that live list, and refresh passes down to each child.
 */
package app.sharing.folders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A tree element that holds other elements. */
public abstract class ParentNode extends TreeElement {

    protected final List<TreeElement> children = new ArrayList<>();

    protected ParentNode(TreeElement parent) {
        super(parent);
    }

    @Override
    public Collection getChildren() {
        return children;
    }

    @Override
    public void refresh() {
        children.forEach(TreeElement::refresh);
    }
}
