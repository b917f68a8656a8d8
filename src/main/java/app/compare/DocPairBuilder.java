/*
 * Turns one pair of document ids into a diff result. loadDocumentPair fetches both documents by
 * _id through each collection's query and projection. buildPair then either compares the two sides
 * or builds a one-sided result with a placeholder for the missing document, and it records the
 * pair's DiffStatus. Both sides are wrapped as RootDocuments and linked to each other before any
 * comparison.
 */
package app.compare;

import java.util.Arrays;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.progress.PairComparator;
import t3.data.model.pair.ComparePair;
import t3.data.model.result.DocPairResult;
import t3.data.model.result.MatchOutcome;
import t3.utils.common.QueryParseException;
import app.utils.connman.Connection;
import t3.utils.document.DiffStatus;
import t3.utils.document.RootDocument;
import app.utils.uuid.BsonConverter;
import app.utils.uuid.DocumentTextWriter;
import t3.utils.json.extended.parse.QueryBuilder;

public class DocPairBuilder
{
    private final ComparisonConfig config;
    /**
     * Formats key values for display on wrapped documents; every call on this builder reuses this
     * one instance.
     */
    private final DocumentTextWriter keyFilter = new DocumentTextWriter();

    public DocPairBuilder(ComparisonConfig config)
    {
        this.config = config;
    }

    public MatchOutcome loadDocumentPair(ComparePair pair, Connection sourceDb, Connection targetDb)
    {
        // A missing document, a query parse failure and a read failure all reach this line as null
        // from findDocument.
        final Document source = findDocument(pair.getSourceId(), pair.getSourceLocator(), sourceDb);
        final Document target = findDocument(pair.getTargetId(), pair.getTargetLocator(), targetDb);
        return new MatchOutcome(source, target);
    }

    /**
     * Sets the pair's status as a side effect. If the outcome is not matched, source-only or
     * target-only, it returns null and leaves the status unchanged.
     */
    public DocPairResult buildPair(final MatchOutcome outcome, final ComparePair pair, final ConflictList ignoredFields)
    {
        DocPairResult pairResult = null;
        if (outcome.isMatched())
        {
            pairResult = buildMatchedPair(pair.getSourceId(), pair.getTargetId(), outcome, ignoredFields);
            final RootDocument diff = pairResult.getDiff();
            // A matched pair with no diff tree is reported as DIFFERING; only a diff whose status
            // is IDENTICAL marks the pair identical.
            if (diff == null)
            {
                pair.setStatus(DiffStatus.DIFFERING);
            }
            else if (diff.getStatus() == DiffStatus.IDENTICAL)
            {
                pair.setStatus(DiffStatus.IDENTICAL);
            }
            else
            {
                pair.setStatus(DiffStatus.DIFFERING);
            }
        }
        else if (outcome.isSourceOnly())
        {
            pairResult = buildUnmatchedPair(pair.getSourceId(),
                    outcome.getSourceDocument(),
                    DiffStatus.SOURCE_ONLY_SOURCE_SIDE,
                    DiffStatus.SOURCE_ONLY_TARGET_SIDE,
                    "No target document matched");

            pair.setStatus(DiffStatus.SOURCE_ONLY);
        }
        else if (outcome.isTargetOnly())
        {
            pairResult = buildUnmatchedPair(pair.getTargetId(),
                    outcome.getTargetDocument(),
                    DiffStatus.TARGET_ONLY_TARGET_SIDE,
                    DiffStatus.TARGET_ONLY_SOURCE_SIDE,
                    "No source document matched");
            pair.setStatus(DiffStatus.TARGET_ONLY);
        }
        if (pairResult != null)
        {
            // Every built result has its diffs computed and sorted here, after the pair's status
            // has been set.
            pairResult.computeDiffs();
            pairResult.sortDiffs();
        }
        return pairResult;
    }

    private DocPairResult buildMatchedPair(final Object sourceId,
            final Object targetId,
            final MatchOutcome sample,
            final ConflictList ignoredFields)
    {
        final RootDocument sourceField = wrapDocument(sourceId, sample.getSourceDocument());
        final RootDocument targetField = wrapDocument(targetId, sample.getTargetDocument());

        sourceField.link(targetField);
        targetField.link(sourceField);
        new PairComparator(config).compare(sourceField, targetField, ignoredFields);

        return new DocPairResult(sourceField, targetField);
    }

    /**
     * The config parameter holds the collection's settings and hides the comparison config field.
     * The collection's query gets an _id condition equal to keyValue, replacing any _id it already
     * had, and the first matching document is returned.
     */
    public Document findDocument(Object keyValue, CollectionConfig config, Connection db)
    {
        Document filter = null;
        Document projection = null;
        try
        {
            filter = BsonConverter.toDocument(new QueryBuilder().build(config.getQuery(), false));
            projection = BsonConverter.toDocument(new QueryBuilder().build(config.getProjection(), false));
        }
        catch (QueryParseException e)
        {
            Logger.warn(e, "Unable to parse filter query '" + config.getQuery());
            return null;
        }
        filter.put("_id", keyValue);
        // the pair is found and shown by its _id, so a projection that leaves it out keeps it
        if (Arrays.asList(0, 0L, 0.0, false).contains(projection.get("_id")))
        {
            // The check covers 0, 0L, 0.0 and false because List.contains uses equals, which does
            // not match across number types. For example, {name: 1, _id: 0} becomes {name: 1}.
            projection.remove("_id");
        }

        try
        {
            // Any exception while reading is logged and gives null, the same result as when no
            // document matches.
            return (Document) db.getDatabase(config.getDatabaseName()).getCollection(config.getCollectionName()).find(filter).projection(projection).first();
        }
        catch (Exception e)
        {
            Logger.warn(e, "Unable to read document from db:\n" + config.getQuery());
        }
        return null;
    }

    private RootDocument wrapDocument(final Object keyValue, final Document document)
    {
        RootDocument wrappedDocument = null;
        // An absent document becomes a placeholder labelled with its key, so each side always has
        // a root; key 42, for example, gives "'42' not present".
        if (document == null)
        {
            wrappedDocument = new RootDocument("'" + keyValue + "' not present", "_id");
        }
        else
        {
            wrappedDocument = BsonConverter.asRootField(document);
            wrappedDocument.setKeyValue(keyFilter.format(keyValue));
        }
        return wrappedDocument;
    }

    /**
     * Wraps the one present document with representedStatus and pairs it with a placeholder that
     * carries missingMessage and missingFieldStatus. On the target-only path, the sourceId
     * parameter holds the target id.
     */
    private DocPairResult buildUnmatchedPair(final Object sourceId,
            final Document document,
            final DiffStatus representedStatus,
            final DiffStatus missingFieldStatus,
            final String missingMessage)
    {
        final RootDocument sourceField;
        final RootDocument targetField;

        sourceField = wrapDocument(sourceId, document);
        sourceField.setStatus(representedStatus);

        targetField = new RootDocument(missingMessage, "_id");
        targetField.setStatus(missingFieldStatus);

        sourceField.link(targetField);
        targetField.link(sourceField);
        // Keeps the source side first in DocPairResult: source-only gives (document, placeholder)
        // and target-only gives (placeholder, document).
        if (DiffStatus.SOURCE_ONLY_SOURCE_SIDE.equals(representedStatus))
        {
            return new DocPairResult(sourceField, targetField);
        }
        else
        {
            return new DocPairResult(targetField, sourceField);
        }
    }

}
