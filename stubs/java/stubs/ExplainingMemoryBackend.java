/*
 * Part of the MongoDB server stand-in (see MongoStandIn): the memory backend of
 * de.bwaldvogel:mongo-java-server, which has no "explain" command, plus that command for find.
 * The memory backend answers every find with a full collection scan, so the plan reported is that
 * scan (under SKIP and LIMIT stages when the find has them), with the counts the backend itself
 * gives for the collection and the filter.
 * It also takes collMod's validator, validationLevel and validationAction: they are stored and
 * returned in the collection's listCollections options (the validator is not enforced).
 */
package stubs;

import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExplainingMemoryBackend extends MemoryBackend {

    private static final List<String> VALIDATION = List.of("validator", "validationLevel", "validationAction");

    /** The validation options set by collMod, by namespace. */
    private final Map<String, Document> options = new ConcurrentHashMap<>();

    @Override
    public Document handleCommand(Channel channel, String database, String command, Document query) {
        if ("collMod".equalsIgnoreCase(command) && VALIDATION.stream().anyMatch(query::containsKey)) {
            String collection = String.valueOf(query.get(command));
            if (resolveDatabase(database).resolveCollection(collection, false) == null)
                throw new MongoServerError(26, "NamespaceNotFound", "ns does not exist");
            Document stored = options.computeIfAbsent(database + "." + collection, n -> new Document());
            VALIDATION.stream().filter(query::containsKey).forEach(key -> stored.put(key, query.get(key)));
            return new Document("ok", 1.0);
        }
        if ("listCollections".equalsIgnoreCase(command)) {
            Document reply = super.handleCommand(channel, database, command, query);
            for (Object entry : (List<?>) ((Document) reply.get("cursor")).get("firstBatch")) {
                Document stored = options.get(database + "." + ((Document) entry).get("name"));
                if (stored != null)
                    ((Document) ((Document) entry).get("options")).putAll(stored);
            }
            return reply;
        }
        if (!"explain".equalsIgnoreCase(command) || !(query.get("explain") instanceof Document))
            return super.handleCommand(channel, database, command, query);
        Document find = (Document) query.get("explain");
        Object collection = find.get("find");
        Document filter = find.get("filter") instanceof Document ? (Document) find.get("filter") : new Document();
        long total = count(channel, database, collection, new Document());
        long matched = count(channel, database, collection, filter);
        long skip = find.get("skip") instanceof Number ? ((Number) find.get("skip")).longValue() : 0;
        long limit = find.get("limit") instanceof Number ? Math.abs(((Number) find.get("limit")).longValue()) : 0;
        long returned = Math.max(0, matched - skip);
        if (limit > 0)
            returned = Math.min(returned, limit);

        // The plan is always COLLSCAN with no keys examined, even where an index fits the filter,
        // unlike MongoDB, which can report an IXSCAN plan.
        Document scan = new Document("stage", "COLLSCAN");
        if (!filter.isEmpty())
            scan.append("filter", filter);
        scan.append("direction", "forward").append("nReturned", Math.max(0, matched)).append("docsExamined", total);
        Document plan = scan;
        if (skip > 0)
            plan = new Document("stage", "SKIP").append("skipAmount", skip).append("nReturned", Math.max(0, matched - skip)).append("inputStage", plan);
        if (limit > 0)
            plan = new Document("stage", "LIMIT").append("limitAmount", limit).append("nReturned", returned).append("inputStage", plan);
        // executionTimeMillis is always 0 here, unlike MongoDB, which reports the measured time.
        return new Document("queryPlanner", new Document("namespace", database + "." + collection)
                        .append("parsedQuery", filter).append("winningPlan", plan))
                .append("executionStats", new Document("nReturned", returned).append("executionTimeMillis", 0)
                        .append("totalKeysExamined", 0).append("totalDocsExamined", total).append("executionStages", plan))
                .append("ok", 1.0);
    }

    private long count(Channel channel, String database, Object collection, Document filter) {
        Document result = super.handleCommand(channel, database, "count", new Document("count", collection).append("query", filter));
        return ((Number) result.get("n")).longValue();
    }
}
