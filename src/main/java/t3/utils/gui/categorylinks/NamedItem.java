package t3.utils.gui.categorylinks;

import t3.utils.gui.network.AccountPanelBase;

/** An entry of the category links page and of the breadcrumb viewer's tree. */
public interface NamedItem {

    String getName();

    /** The text of the item in the breadcrumb bar. */
    default String getDisplayString() {
        // Defaults to the name; override it to show other text in the breadcrumb bar.
        return getName();
    }

    /** The item above this one in the tree, or null for a top-level item. */
    default NamedItem getParent() {
        return null;
    }

    default boolean hasParent() {
        // Follows getParent, so overriding getParent alone also changes this.
        return getParent() != null;
    }

    /** The page the item shows, or null when it has none. */
    default AccountPanelBase getPage() {
        return null;
    }
}
