/*
 * Sorts usage and tracked events into feature areas and defines fixed groupings of those areas.
 * eventToCategory turns an event into its area, and the four sets list the areas in each grouping.
 * A caller can map a recorded event to its area and then check that area against a grouping. All
 * state is static and built once at class initialization; nothing here records or reads events.
 */
package t3.eldanex.gui.links;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import t3.utils.events.TrackedEvent;
import t3.utils.usage.UsageEvent;

/**
 * Holds only static constants; it has no instance state or methods.
 */
public class UsageEventGroups
{
    /**
     * Raw-typed map from UsageEvent and TrackedEvent constants to a FeatureArea, with 24 entries;
     * several events share an area, for example six connection-related events all map to
     * MAKE_CONNECTION and three aggregation runs map to AGG_EXEC. Map.ofEntries builds an
     * unmodifiable map and rejects a repeated key or a null when the class initializes, so listing
     * an event twice stops the class from loading. Looking up an event not listed returns null.
     */
    public static final Map eventToCategory = Map.ofEntries (

        Map.entry (UsageEvent.OPENED_CONNECTION_FROM_QUICKSTART_PAGE, FeatureArea.MAKE_CONNECTION),

        Map.entry (UsageEvent.OPENED_CONNECTION_FROM_TOOLBAR_DROP_DOWN, FeatureArea.MAKE_CONNECTION),

        Map.entry (UsageEvent.OPENED_CONNECTION_FROM_CONNECTION_MANAGER_LIST, FeatureArea.MAKE_CONNECTION),

        Map.entry (UsageEvent.OPENED_CONNECTION_FROM_MY_CONNECTION_RESOURCES, FeatureArea.MAKE_CONNECTION),

        Map.entry (UsageEvent.CONNECTED_VERSION, FeatureArea.MAKE_CONNECTION),

        Map.entry (UsageEvent.OPENED_MONGO_ATLAS_LINK_FROM_QUICKSTART, FeatureArea.MAKE_CONNECTION),

        Map.entry (UsageEvent.EXECUTED_VQB, FeatureArea.VQB_EXEC),

        Map.entry (UsageEvent.EXECUTED_FULL_PIPELINE_IN_AGGREGATION_SCREEN, FeatureArea.AGG_EXEC),

        Map.entry (UsageEvent.EXECUTED_INPUT_TO_STAGE_IN_AGGREGATION_SCREEN, FeatureArea.AGG_EXEC),

        Map.entry (UsageEvent.EXECUTED_OUTPUT_FROM_STAGE_IN_AGGREGATION_SCREEN, FeatureArea.AGG_EXEC),

        Map.entry (UsageEvent.AI_HELPER_SETTINGS_OPEN, FeatureArea.AI_HELPER),

        Map.entry (UsageEvent.AI_HELPER_ASK_QUESTION, FeatureArea.AI_HELPER),

        Map.entry (UsageEvent.AI_HELPER_OPENED, FeatureArea.AI_HELPER),

        Map.entry (UsageEvent.EXECUTED_QUERY_IN_SQL_TAB, FeatureArea.SQL_EXEC),

        Map.entry (TrackedEvent.QUERY_CODE_GENERATED, FeatureArea.QUERY_CODE_EXEC),
        
        Map.entry (UsageEvent.EXECUTED_EXPORT, FeatureArea.EXPORT_DATA),

        Map.entry (UsageEvent.EXPLAIN_EXECUTED, FeatureArea.QUERY_EXPLAIN),

        Map.entry (TrackedEvent.BULK_UPDATE, FeatureArea.BULK_UPDATE),

        Map.entry (TrackedEvent.SEARCH_IN_EXECUTED, FeatureArea.SEARCH_IN),

        Map.entry (UsageEvent.COPY_AND_PASTE_ITEM_BETWEEN_CONNECTIONS, FeatureArea.COPY_ITEM),

        Map.entry (UsageEvent.BOOKMARK_ADDED, FeatureArea.SAVE_QUERY),

        Map.entry (UsageEvent.INLINE_EDIT_STARTED, FeatureArea.INLINE_DOC_EDIT),

        Map.entry (UsageEvent.COLOR_CODE_CONNECTION, FeatureArea.COLOR_CONNECTION),

        Map.entry (UsageEvent.RAN_ANALYSIS_IN_SCHEMA_EXPLORER, FeatureArea.SCHEMA_EXPLORER)
    );

    /**
     * Nine areas; collecting into a LinkedHashSet keeps iteration in the listed order.
     */
    public static final Set basicExecCategories = Stream.of (
        FeatureArea.MAKE_CONNECTION,
        FeatureArea.VQB_EXEC,
        FeatureArea.AGG_EXEC,
        FeatureArea.AI_HELPER,
        FeatureArea.SQL_EXEC,
        FeatureArea.QUERY_CODE_EXEC,
        FeatureArea.COPY_ITEM,
        FeatureArea.SEARCH_IN,
        FeatureArea.EXPORT_DATA
    ).collect(Collectors.toCollection(LinkedHashSet::new));

    /**
     * Twelve areas: compared with the basic group it drops SQL_EXEC and QUERY_CODE_EXEC and adds
     * SAVE_QUERY, QUERY_EXPLAIN, BULK_UPDATE, INLINE_DOC_EDIT and COLOR_CONNECTION.
     */
    public static final Set editingCategories = Stream.of (
        FeatureArea.MAKE_CONNECTION,
        FeatureArea.VQB_EXEC,
        FeatureArea.AGG_EXEC,
        FeatureArea.AI_HELPER,
        FeatureArea.COPY_ITEM,
        FeatureArea.SEARCH_IN,
        FeatureArea.EXPORT_DATA,
        FeatureArea.SAVE_QUERY,
        FeatureArea.QUERY_EXPLAIN,
        FeatureArea.BULK_UPDATE,
        FeatureArea.INLINE_DOC_EDIT,
        FeatureArea.COLOR_CONNECTION
    ).collect(Collectors.toCollection(LinkedHashSet::new));

    /**
     * Fifteen areas, exactly the distinct values of eventToCategory, so every mapped event's area
     * is a member; an area newly added to the map must be added here too for that to hold.
     * SCHEMA_EXPLORER appears only in this set and fullCategories.
     */
    public static final Set allCategories = Stream.of (
        FeatureArea.MAKE_CONNECTION,
        FeatureArea.VQB_EXEC,
        FeatureArea.AGG_EXEC,
        FeatureArea.AI_HELPER,
        FeatureArea.SQL_EXEC,
        FeatureArea.QUERY_CODE_EXEC,
        FeatureArea.COPY_ITEM,
        FeatureArea.SEARCH_IN,
        FeatureArea.EXPORT_DATA,
        FeatureArea.SAVE_QUERY,
        FeatureArea.QUERY_EXPLAIN,
        FeatureArea.BULK_UPDATE,
        FeatureArea.INLINE_DOC_EDIT,
        FeatureArea.COLOR_CONNECTION,
        FeatureArea.SCHEMA_EXPLORER
    ).collect(Collectors.toCollection(LinkedHashSet::new));

    /**
     * Same fifteen areas in the same order as allCategories; the two sets are built separately, so
     * a change to one does not carry over to the other.
     */
    public static final Set fullCategories = Stream.of (
        FeatureArea.MAKE_CONNECTION,
        FeatureArea.VQB_EXEC,
        FeatureArea.AGG_EXEC,
        FeatureArea.AI_HELPER,
        FeatureArea.SQL_EXEC,
        FeatureArea.QUERY_CODE_EXEC,
        FeatureArea.COPY_ITEM,
        FeatureArea.SEARCH_IN,
        FeatureArea.EXPORT_DATA,
        FeatureArea.SAVE_QUERY,
        FeatureArea.QUERY_EXPLAIN,
        FeatureArea.BULK_UPDATE,
        FeatureArea.INLINE_DOC_EDIT,
        FeatureArea.COLOR_CONNECTION,
        FeatureArea.SCHEMA_EXPLORER
    ).collect(Collectors.toCollection(LinkedHashSet::new));
}
