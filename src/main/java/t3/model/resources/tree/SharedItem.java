package t3.model.resources.tree;

import t3.utils.NameSource;

/** An element of the saved-queries navigator. */
public abstract class SharedItem implements NameSource {

    /**
     * Redeclared abstract so every navigator element must supply its own name.
     */
    @Override
    public abstract String getName();
}
