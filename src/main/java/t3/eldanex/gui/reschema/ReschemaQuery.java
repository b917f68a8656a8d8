/*
 * Describes a reschema merge as an aggregation over a source collection, and turns it into a
 * string map and back. The pipeline starts with the inherited filter as a $match stage, which is
 * left out when the filter is empty, followed by the stored stages. execute streams that
 * pipeline's output through a DocumentSource. write appends a $merge stage and runs the pipeline
 * on the server, so the results land in a target collection. fromMap and toMap keep stages as JSON
 * strings so a saved task can rebuild the query.
 */
package t3.eldanex.gui.reschema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;

import app.utils.connman.Connection;
import t3.utils.data.read.cursor.DocumentSource;
import t3.utils.query.Query;

/**
 * The merge as an aggregation of the source collection: the source filter, then the merge stages.
 */
public class ReschemaQuery extends Query {

    /**
     * The stages that follow the filter, held by reference. Changes made later to the passed list
     * show up in every pipeline built afterwards.
     */
    private List<Document> stage;

    public ReschemaQuery(UUID connectionId, String database, String collection, List<Document> stage) {
        super(connectionId, database, collection);
        this.stage = stage;
    }

    /**
     * Rebuilds a query from a map of the kind toMap writes. A missing connectionId gives a null
     * id, a missing stage list gives no stages, and a missing filter reads as "{}". Each stage
     * entry must be a JSON String, or the cast throws ClassCastException.
     */
    public static Query fromMap(Map<String, Object> map) {
        Object id = map.get("connectionId");
        List<Document> stage = new ArrayList<>();
        for (Object s : (List<?>) map.getOrDefault("stage", List.of())) {
            stage.add(Document.parse((String) s));
        }
        ReschemaQuery query = new ReschemaQuery(id == null ? null : UUID.fromString((String) id), (String) map.get("database"),
                (String) map.get("collection"), stage);
        // Set after construction because the constructor takes no filter.
        query.setFilter(Document.parse((String) map.getOrDefault("filter", "{}")));
        return query;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        List<String> stages = new ArrayList<>();
        // Stages are stored as JSON strings so the map holds plain values that fromMap can parse
        // back.
        stage.forEach(s -> stages.add(s.toJson()));
        map.put("stage", stages);
        return map;
    }

    public void setStage(List<Document> stage) {
        this.stage = stage;
    }

    /**
     * Builds a new list on each call, so callers can append stages, as write does with $merge,
     * without touching the stored ones. Example: filter {a: 1} with two stages gives [$match {a:
     * 1}, stage1, stage2], while an empty filter gives just the two stages.
     */
    public List<Document> getPipeline() {
        List<Document> pipeline = new ArrayList<>();
        if (!getFilter().isEmpty()) {
            pipeline.add(new Document("$match", getFilter()));
        }
        pipeline.addAll(stage);
        return pipeline;
    }

    /** The merged documents, read with the read mode in batches of the given size. */
    public DocumentSource execute(Connection connection, ReadMode readMode, int batchSize) {
        // The aggregation is created inside the supplier, so it is built only when the source asks
        // for it. withReadPreference returns a database handle with that preference and leaves the
        // connection's default as it was.
        return new DocumentSource(Connection.describe(connection, getDatabase(), getCollection()),
                () -> connection.getDatabase(getDatabase()).withReadPreference(readMode.getReadPreference())
                        .getCollection(getCollection()).aggregate(getPipeline()).batchSize(batchSize));
    }

    /**
     * Writes the merged documents into the target collection: each replaces the fields of the
     * document with its _id there (new ones are inserted).
     */
    public void write(Connection connection, String targetCollection) {
        List<Document> pipeline = getPipeline();
        // With whenMatched merge, fields of the target document that the merged document lacks are
        // kept.
        pipeline.add(new Document("$merge", new Document("into", targetCollection).append("on", "_id")
                .append("whenMatched", "merge").append("whenNotMatched", "insert")));
        // toCollection makes the server run the pipeline; with $merge as the last stage, no
        // documents come back to the client.
        connection.getDatabase(getDatabase()).getCollection(getCollection()).aggregate(pipeline).toCollection();
    }
}
