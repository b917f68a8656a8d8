/*
 * Single shared index of folder items, built once with the folder item type and reached only
 * through getInstance.
 */
package t3.eldanex.gui.archive;

import t3.eldanex.gui.nodes.ItemIndex;
import t3.tree.ItemType;

/** The user's folders of saved items. */
public class ArchiveIndex extends ItemIndex {

    private static final ArchiveIndex INSTANCE = new ArchiveIndex();

    private ArchiveIndex() {
        super(ItemType.FOLDER);
    }

    public static ArchiveIndex getInstance() {
        return INSTANCE;
    }
}
