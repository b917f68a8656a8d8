package t3.eldanex.gui.links;

/** The feature areas usage events count towards. */
public enum FeatureArea {
    MAKE_CONNECTION,
    VQB_EXEC,
    AGG_EXEC,
    AI_HELPER,
    SQL_EXEC,
    QUERY_CODE_EXEC,
    EXPORT_DATA,
    QUERY_EXPLAIN,
    BULK_UPDATE,
    SEARCH_IN,
    COPY_ITEM,
    SAVE_QUERY,
    INLINE_DOC_EDIT,
    COLOR_CONNECTION,
    SCHEMA_EXPLORER
}
