package t3.model.resources.tree;

import t3.model.resources.ResourceInfo;

/** A saved query or query folder in the navigator. */
public abstract class ResourceItem extends FolderEntry {

    /**
     * Metadata of the saved query or folder behind this entry.
     */
    public abstract ResourceInfo getResource();
}
