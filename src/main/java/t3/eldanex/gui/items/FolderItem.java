/*
 * A folder node among the saved items: it takes its creation time as its timestamp, reports itself
 * as a container so its tree node can hold children, and has empty content.
 */
package t3.eldanex.gui.items;

import java.time.Instant;

import t3.tree.ItemType;

/** A folder of saved items. */
public class FolderItem extends QueryItem {

    public FolderItem(String name) {
        super(Instant.now());
        setName(name);
    }

    @Override
    public ItemType getKind() {
        return ItemType.FOLDER;
    }

    @Override
    public String getContent() {
        // Stored as the content field, so a folder writes an empty string there.
        return "";
    }

    @Override
    public void normalize() {
    }

    @Override
    public boolean isContainer() {
        return true;
    }
}
