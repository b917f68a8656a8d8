package t3.utils.explain;

import app.utils.uuid.BsonConverter;
import com.mongodb.client.MongoClient;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.document.RootDocument;

/**
 * Loads collection statistics (the collStats command) from the server.
 */
public class StatisticsLoader {
    private final MongoClient client;

    public StatisticsLoader(MongoClient client) {
        this.client = client;
    }

    /**
     * The statistics as a document tree and as returned, or null when the server does not answer
     * within the time limit or refuses.
     */
    public Pair<RootDocument, Document> loadStatistics(String databaseName, String collectionName, int timeoutMillis) {
        try {
            // maxTimeMS makes the server stop the command after timeoutMillis; 0 means no limit.
            Document stats = client.getDatabase(databaseName)
                    .runCommand(new Document("collStats", collectionName).append("maxTimeMS", timeoutMillis));
            return new Pair<>(BsonConverter.asRootField(stats), stats);
        } catch (RuntimeException e) {
            Logger.warn(e, "Unable to load statistics of " + databaseName + "." + collectionName);
            return null;
        }
    }
}
