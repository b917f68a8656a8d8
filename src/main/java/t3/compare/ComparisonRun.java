/*
 * Runs one source-to-target collection comparison on the calling thread, as a ProgressSource whose
 * listeners hear of its progress. run reads match keys from both sides and builds one ComparePair
 * per key (both sides, source only or target only). It then hands the pairs to a DocPairRetriever
 * batch by batch and counts their statuses into four running totals that describe reports. cancel
 * may be called from another thread, and the volatile flag it sets stops both the key reading and
 * the batch loop.
 */
package t3.compare;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import com.mongodb.client.MongoCursor;

import app.compare.CollectionConfig;
import app.compare.CompareMode;
import app.compare.ComparisonConfig;
import app.compare.ComparisonResult;
import app.compare.ConflictList;
import app.compare.DocPairRetriever;
import app.compare.FieldSpec;
import app.utils.connman.Connection;
import app.utils.uuid.BsonConverter;
import t3.data.model.pair.ComparePair;
import t3.data.model.result.DocPairResult;
import t3.progress.ProgressSource;
import t3.utils.common.QueryParseException;
import t3.utils.document.DiffStatus;
import t3.utils.json.extended.parse.QueryBuilder;

/**
 * One run of a comparison: reads the match keys of the source and target collections (within
 * their filters), pairs documents with equal keys, then loads and compares the pairs batch by
 * batch through DocPairRetriever, reporting each batch to the listeners.
 */
public class ComparisonRun extends ProgressSource
{
    private final ComparisonConfig config;
    private final Connection source;
    private final Connection target;
    private volatile DocPairRetriever retriever;
    private volatile boolean cancelled;

    /**
     * Running totals, added to after each batch from that batch's pair statuses; describe and the
     * getters read them.
     */
    private long identical;
    private long differing;
    private long sourceOnly;
    private long targetOnly;

    public ComparisonRun(ComparisonConfig config, Connection source, Connection target)
    {
        this.config = config;
        this.source = source;
        this.target = target;
    }

    /**
     * Runs the comparison on the calling thread and returns the finished result.
     *
     * @throws QueryParseException when a filter does not parse
     */
    public ComparisonResult run() throws QueryParseException
    {
        ComparisonResult result = new ComparisonResult(config);
        result.setStartTime(Instant.now());
        notifyStarted();
        notifyMessage("Reading keys");
        Map<Object, Object> sourceKeys = readKeys(source, config.getSourceConfig());
        Map<Object, Object> targetKeys = readKeys(target, config.getTargetConfig());
        result.setSourceCount(sourceKeys.size());
        result.setTargetCount(targetKeys.size());

        // Source keys come first in source order, then the target-only keys. For example, source
        // keys {k1, k2} and target keys {k2, k3} give pairs (k1, none), (k2, k2) and (none, k3),
        // with matched {k2} and unmatched {k1, k3}.
        List<ComparePair> pairs = new ArrayList<>();
        Set<Object> matched = new LinkedHashSet<>();
        Set<Object> unmatched = new LinkedHashSet<>();
        for (Map.Entry<Object, Object> e : sourceKeys.entrySet())
        {
            Object targetId = targetKeys.get(e.getKey());
            pairs.add(new ComparePair(e.getValue(), targetId, config.getSourceConfig(), config.getTargetConfig()));
            (targetId == null ? unmatched : matched).add(e.getKey());
        }
        for (Map.Entry<Object, Object> e : targetKeys.entrySet())
        {
            if (!sourceKeys.containsKey(e.getKey()))
            {
                pairs.add(new ComparePair(null, e.getValue(), config.getSourceConfig(), config.getTargetConfig()));
                unmatched.add(e.getKey());
            }
        }
        result.setPairs(pairs);
        result.setMatchedIds(matched);
        result.setUnmatchedIds(unmatched);
        result.setTotal(pairs.size());

        // Ignored fields reach the retriever only in IGNORE_FIELDS mode; every other mode compares
        // with an empty list.
        ConflictList ignored = config.getCompareMode() == CompareMode.IGNORE_FIELDS ? config.getIgnoredFields() : new ConflictList();
        retriever = new DocPairRetriever(pairs, source, target, ignored, config);
        List<DocPairResult> results = new ArrayList<>();
        // Clamped to at least 1 so that a zero or negative batch size cannot leave offset stuck at
        // 0. With 250 pairs and batch 100, the loop reads offsets 0, 100 and 200, ending at 100,
        // 200 and 250.
        int batch = Math.max(1, config.getBatchSize());
        for (int offset = 0; offset < pairs.size() && !cancelled; offset += batch)
        {
            for (Object r : retriever.retrievePairs(offset, batch))
            {
                // Null entries from retrievePairs are skipped, so results can hold fewer entries
                // than pairs.
                if (r != null) results.add((DocPairResult) r);
            }
            int end = Math.min(offset + batch, pairs.size());
            // Counts the batch's pairs by the status each carries once retrievePairs has returned;
            // the diff count is every counted pair that is not identical.
            count(pairs.subList(offset, end));
            result.setProcessed(end);
            result.setDiffCount(differing + sourceOnly + targetOnly);
            notifyProgress(end, pairs.size());
            // Interim updates go out only before the last batch. The final one is sent with
            // finished true after the loop, and a cancelled run still returns its partial result,
            // marked unfinished.
            if (end < pairs.size()) notifyItemChanged(result, false);
        }
        result.setResults(results);
        result.setEndTime(Instant.now());
        result.setFinished(!cancelled);
        result.getMessages().add(describe());
        notifyItemChanged(result, true);
        return result;
    }

    public void cancel()
    {
        cancelled = true;
        // The retriever is null until key reading is over, so a cancel made before then acts only
        // through the flag.
        if (retriever != null) retriever.interrupt();
    }

    private void count(List<ComparePair> batch)
    {
        for (ComparePair pair : batch)
        {
            DiffStatus status = pair.getStatus();
            if (status == DiffStatus.IDENTICAL) identical++;
            else if (status == DiffStatus.SOURCE_ONLY) sourceOnly++;
            else if (status == DiffStatus.TARGET_ONLY) targetOnly++;
            else if (status == DiffStatus.DIFFERING) differing++;
        }
    }

    public long getIdenticalCount()
    {
        return identical;
    }

    public long getDifferingCount()
    {
        return differing;
    }

    public long getSourceOnlyCount()
    {
        return sourceOnly;
    }

    public long getTargetOnlyCount()
    {
        return targetOnly;
    }

    public String describe()
    {
        return identical + " identical, " + differing + " differing, " + sourceOnly + " only in source, "
                + targetOnly + " only in target";
    }

    /**
     * The match key of each document (its _id, or a document of the match fields) mapped to the
     * document's _id, in the collection's natural order. Documents lacking every match field are
     * keyed by their _id.
     */
    private Map<Object, Object> readKeys(Connection connection, CollectionConfig locator) throws QueryParseException
    {
        // Throws QueryParseException when the collection's query text does not parse; the
        // projection limits each read document to _id and the match fields.
        Document filter = BsonConverter.toDocument(new QueryBuilder().build(locator.getQuery(), false));
        ConflictList matchFields = config.getEffectiveMatchFields();
        Document projection = new Document("_id", 1);
        for (FieldSpec field : matchFields) projection.append(field.fieldName, 1);
        Map<Object, Object> keys = new LinkedHashMap<>();
        try (MongoCursor<Document> cursor = connection.getDatabase(locator.getDatabaseName())
                .getCollection(locator.getCollectionName()).find(filter).projection(projection).iterator())
        {
            while (cursor.hasNext() && !cancelled)
            {
                Document doc = cursor.next();
                Object key;
                if (config.isMatchOnId()) key = keyOf(doc.get("_id"));
                else
                {
                    Document k = new Document();
                    for (FieldSpec field : matchFields) k.append(field.fieldName, keyOf(valueAt(doc, field.fieldName)));
                    // When every match field is missing, the document is keyed by its _id instead,
                    // so such documents do not all share one all-null key.
                    key = k.values().stream().allMatch(v -> v == null) ? keyOf(doc.get("_id")) : k;
                }
                // A repeated key keeps its first position but takes the later _id, so of two
                // documents with the same key only the later one is paired, and a warning is
                // logged.
                if (keys.put(key, doc.get("_id")) != null)
                {
                    Logger.warn("Match key " + key + " is not unique in " + locator);
                }
            }
        }
        return keys;
    }

    /** Byte arrays are keyed by content. */
    private static Object keyOf(Object value)
    {
        // Java arrays compare by identity, while a ByteBuffer wrapping one compares by its
        // remaining bytes, so equal binary values meet in the key maps.
        return value instanceof byte[] ? java.nio.ByteBuffer.wrap((byte[]) value) : value;
    }

    private static Object valueAt(Document doc, String dottedPath)
    {
        // Follows a dotted path one segment at a time: "a.b" on {a: {b: 1}} gives 1. It gives null
        // once a step lands on anything that is not a Document, such as an array or a missing
        // field.
        Object value = doc;
        for (String segment : dottedPath.split("\\."))
        {
            if (!(value instanceof Document)) return null;
            value = ((Document) value).get(segment);
        }
        return value;
    }
}
