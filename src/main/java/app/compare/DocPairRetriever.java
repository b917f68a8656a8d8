/*
 * Builds diff results for a list of ComparePair entries one page at a time, reading documents
 * through DocPairBuilder. retrievePairs points the shared iterator at a slice of the list and
 * builds one result per entry until the slice ends or interrupt is called, possibly from another
 * thread.
 */
package app.compare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.data.model.pair.ComparePair;
import t3.data.model.result.DocPairResult;
import t3.data.model.result.MatchOutcome;
import app.utils.connman.Connection;
import t3.utils.uuid.comparison.DocumentComparator;

public class DocPairRetriever
{
    /**
     * Volatile so that the loop sees an interrupt made on another thread. It is checked before
     * each pair, and nothing in this class clears it, so after an interrupt every later page stops
     * at once.
     */
    protected volatile boolean interrupted;

    // List<ComparePair>
    protected final List docPairs;

    private final Connection sourceDb;

    private final Connection targetDb;

    private final ConflictList ignoredFields;

    private final ComparisonConfig config;

    /**
     * Covers the whole list after construction and is replaced by each retrievePairs call, so
     * hasMorePairs reports on the latest page.
     */
    private Iterator i;

    public DocPairRetriever(final List docPairs,
            final Connection sourceDb,
            final Connection targetDb,
            final ConflictList ignoredFields,
            final ComparisonConfig config)
    {
        interrupted = false;

        this.docPairs = docPairs;
        this.sourceDb = sourceDb;
        this.targetDb = targetDb;
        this.ignoredFields = ignoredFields;

        this.config = config;

        i = docPairs.iterator();
    }

    protected DocPairResult nextPair()
    {
        return buildNextPair();
    }

    public void interrupt()
    {
        interrupted = true;
    }

    public boolean hasMorePairs()
    {
        return i.hasNext();
    }

    public DocPairResult buildNextPair()
    {
        // Throws NoSuchElementException once the iterator is exhausted, so hasMorePairs should be
        // checked first.
        final ComparePair pair = (ComparePair) i.next();
        DocPairResult pairResult = null;

        DocPairBuilder builder = new DocPairBuilder(config);
        MatchOutcome outcome = builder.loadDocumentPair(pair, sourceDb, targetDb);

        // If either fetched id differs from the pair's stored id, the result is null, so a page
        // can contain null entries.
        if (!valuesDiffer(pair.getSourceId(), outcome.getSourceId()) && !valuesDiffer(pair.getTargetId(), outcome.getTargetId()))
        {
            pairResult = builder.buildPair(outcome, pair, ignoredFields);
        }
        return pairResult;
    }

    /**
     * Byte arrays are compared by content and documents through DocumentComparator with this
     * config; everything else uses Objects.equals, where two nulls count as equal.
     */
    private boolean valuesDiffer(final Object lhs, final Object rhs)
    {
        boolean differ = false;
        if (lhs instanceof byte[] && rhs instanceof byte[])
        {
            differ = !Arrays.equals((byte[]) lhs, (byte[]) rhs);
        }
        else if (lhs instanceof Document && rhs instanceof Document)
        {
            differ = !DocumentComparator.compare((Document) lhs, (Document) rhs, config);
        }
        else differ = !Objects.equals(lhs, rhs);
        return differ;
    }

    public List retrievePairs(final int offset, final int limit)
    {
        List pairs = new ArrayList();
        // Example: with 25 pairs, offset 20 and limit 10 give entries 20 to 24. An offset beyond
        // the size makes subList throw, and a limit near Integer.MAX_VALUE overflows offset +
        // limit.
        i = docPairs.subList(offset, Math.min(offset + limit, docPairs.size())).iterator();

        while (i.hasNext())
        {
            if (interrupted)
            {
                Logger.debug("DocPairRetriever interrupted");
                break;
            }
            pairs.add(nextPair());
        }
        Logger.debug("DocPairRetriever finished");
        return pairs;
    }

    public long getPairCount()
    {
        return docPairs.size();
    }

}
