package t3.model.resources.tree;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/** A navigator entry that may hold others, with its last modification. */
public abstract class FolderEntry extends SharedItem {

    /** When and by whom an entry was last changed (either may be null). */
    public static final class AccessInfo {
        private final Instant date;
        private final String email;

        public AccessInfo(Instant date, String email) {
            this.date = date;
            this.email = email;
        }

        public Instant getDate() {
            return date;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * The live list that getChildren hands out, so callers change the children through it.
     */
    protected final List<SharedItem> children = new ArrayList<>();

    public abstract boolean isContainer();

    public List<SharedItem> getChildren() {
        return children;
    }

    public abstract AccessInfo getAccessInfo();
}
