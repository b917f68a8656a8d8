package t3.sharing.items.folders;

import java.util.ArrayList;
import java.util.List;

/** The top-level folders of a folder tree. */
public class FolderRoot {

    /**
     * Package-private so that the content provider fills it directly. The order here is the
     * display order.
     */
    final List<Object> folders = new ArrayList<>();

    public List<Object> getFolders() {
        return folders;
    }
}
