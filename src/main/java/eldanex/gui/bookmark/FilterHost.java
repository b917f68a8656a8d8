package eldanex.gui.bookmark;

import t3.model.resources.tree.SharedItem;

/** The saved-queries tree's search: items whose name holds the text (ignoring case). */
class FilterHost {

    /** Decides whether an element stays visible. */
    interface Matcher {
        boolean matches(SharedItem selected, SharedItem element);
    }

    /**
     * Kept trimmed and in lower case. Empty text matches every item that has a name, since
     * contains("") is true.
     */
    private String text = "";
    /**
     * The selected element always stays visible. An element without a name is hidden unless it is
     * the selected one.
     */
    final Matcher matcher = (selected, element) -> element == selected
            || element.getName() != null && element.getName().toLowerCase().contains(text);

    void setText(String text) {
        this.text = text == null ? "" : text.trim().toLowerCase();
    }
}
