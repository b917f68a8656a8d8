package t3.eldanex.gui.reschema;

import java.util.ArrayList;
import java.util.List;

import app.utils.connman.Connection;
import t3.utils.data.read.cursor.DocumentCursor;
import t3.utils.data.read.cursor.DocumentSource;
import t3.utils.document.RootDocument;
import t3.utils.export.source.CollectionRef;
import t3.utils.query.Query;
import t3.utils.schema.SchemaScanner;

/**
 * The state of one reschema wizard: the source collection on its connection, the merge and where
 * the result is written.
 */
public class ReschemaContext {

    /** Documents of the source read for its field tree. */
    static final int LOCAL_SAMPLE = 100;

    private final WizardMode mode;
    private final Connection connection;
    private String databaseName;
    private String collectionName;
    private String targetCollection;
    private Query sourceQuery;
    private final MergeSpec mergeSpec;
    private final QueryOptions queryOptions = new QueryOptions();
    private RootDocument localDocument;

    public ReschemaContext(WizardMode mode, Connection connection, String databaseName, String collectionName, MergeSpec mergeSpec) {
        this.mode = mode;
        this.connection = connection;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.targetCollection = collectionName;
        this.mergeSpec = mergeSpec == null ? new MergeSpec() : mergeSpec;
    }

    /** Reads the fields of the first documents of the source into the local field tree. */
    public void loadLocalDocument() {
        DocumentCursor cursor = new DocumentSource(connection, CollectionRef.of(databaseName, collectionName), false, false).cursor();
        List<RootDocument> documents = new ArrayList<>();
        while (documents.size() < LOCAL_SAMPLE && cursor.hasNext()) {
            documents.add(cursor.next());
        }
        cursor.close();
        localDocument = SchemaScanner.merge(documents, false);
    }

    public WizardMode getMode() {
        return mode;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getTargetCollection() {
        return targetCollection;
    }

    public void setTargetCollection(String targetCollection) {
        this.targetCollection = targetCollection;
    }

    public Query getSourceQuery() {
        return sourceQuery;
    }

    public void setSourceQuery(Query sourceQuery) {
        this.sourceQuery = sourceQuery;
    }

    public MergeSpec getMergeSpec() {
        return mergeSpec;
    }

    public QueryOptions getQueryOptions() {
        return queryOptions;
    }

    public RootDocument getLocalDocument() {
        return localDocument;
    }

    /** Writes the merged source documents into the target collection. */
    public void runMerge() {
        buildQuery().write(connection, targetCollection);
    }

    /** The merge as a query of the source (its filter kept). */
    public ReschemaQuery buildQuery() {
        ReschemaQuery query = new ReschemaQuery(connection.getId(), databaseName, collectionName, mergeSpec.buildStage());
        if (sourceQuery != null) {
            query.setFilter(sourceQuery.getFilter());
        }
        return query;
    }
}
