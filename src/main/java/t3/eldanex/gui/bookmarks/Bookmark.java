package t3.eldanex.gui.bookmarks;

import t3.sharing.QueryKind;

/** A saved query or script as a tab's header shows it: its name, full path, kind and lock. */
public class Bookmark {

    private final String name;
    private final String fullName;
    private final QueryKind type;
    private final String lockInfo;

    /**
     * All values are kept as given; none is checked for null.
     */
    public Bookmark(String name, String fullName, QueryKind type, String lockInfo) {
        this.name = name;
        this.fullName = fullName;
        this.type = type;
        this.lockInfo = lockInfo;
    }

    public String getName() {
        return name;
    }

    /** The name with the folders it is saved in, e.g. "team/reports/daily". */
    public String getFullName() {
        return fullName;
    }

    public QueryKind getType() {
        return type;
    }

    /** Who holds the item locked; empty when it is not locked. */
    public String getLockInfo() {
        return lockInfo;
    }
}
