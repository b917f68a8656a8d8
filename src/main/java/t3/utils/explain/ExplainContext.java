package t3.utils.explain;

import org.bson.Document;

/**
 * What an explained query ran on: the database and collection, the name shown for them, and
 * where their collection statistics come from (a statistics document given up front, else the
 * loader).
 */
public class ExplainContext {
    private final String databaseName;
    private final String collectionName;
    private final String sourceName;
    /**
     * Null means statistics are to come through the loader.
     */
    private final Document statisticsDocument;
    private final StatisticsLoader statisticsLoader;

    public ExplainContext(String databaseName, String collectionName, Document statisticsDocument,
                          StatisticsLoader statisticsLoader) {
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        // The shown name is always the collection name.
        this.sourceName = collectionName;
        this.statisticsDocument = statisticsDocument;
        this.statisticsLoader = statisticsLoader;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getSourceName() {
        return sourceName;
    }

    /** Collection statistics given with the plan, or null to load them. */
    public Document getStatisticsDocument() {
        // Callers check for null here before turning to the loader.
        return statisticsDocument;
    }

    public StatisticsLoader getStatisticsLoader() {
        return statisticsLoader;
    }
}
