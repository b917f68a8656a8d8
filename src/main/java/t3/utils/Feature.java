/*
 * Each constant pairs a display name with its edition; FeatureGate puts both into its upgrade
 * message, e.g. "Data Masking is available in the Ultimate edition and above."
 */
package t3.utils;

/**
 * The licence-gated features. Each one needs a licence of at least its edition; see
 * {@link AppConfig#hasFeature(Feature)}.
 */
public enum Feature {
    /**
     * FREE features pass hasFeature even while the licence is inactive.
     */
    TABLE_VIEW("Table view", Edition.FREE),
    TREE_VIEW("Tree view", Edition.FREE),
    JSON_VIEW("JSON view", Edition.FREE),
    /**
     * CORE features also pass for a licence holding PRO or ENTERPRISE, since Edition.includes
     * compares enum order.
     */
    AI_HELPER("AI Helper", Edition.CORE),
    GRIDFS_BUCKET_MANAGEMENT("GridFS bucket management", Edition.CORE),
    READ_ONLY_LOCK("Read-only connections", Edition.CORE),
    SESSION_RESTORE("Session restore", Edition.CORE),
    CONNECTION_COLORING("Connection colors", Edition.CORE),
    TAB_COLORING("Tab colors", Edition.CORE),
    SAVED_QUERIES_AND_HISTORY("Saved queries and history", Edition.CORE),
    TEAM_SHARING("Team Sharing", Edition.CORE),
    QUERY_CODE("Query code", Edition.PRO),
    SQL_IMPORT("SQL Import", Edition.PRO),
    /**
     * ENTERPRISE is the last edition, so only a licence holding it allows these.
     */
    DATA_MASKING("Data Masking", Edition.ENTERPRISE),
    RESCHEMA("Reschema", Edition.ENTERPRISE),
    SQL_MIGRATION("SQL Migration", Edition.ENTERPRISE);

    private final String displayName;
    private final Edition edition;

    Feature(String displayName, Edition edition) {
        this.displayName = displayName;
        this.edition = edition;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The smallest edition that includes this feature.
     */
    public Edition getEdition() {
        return edition;
    }
}
