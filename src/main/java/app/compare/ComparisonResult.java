/*
 * Collects the outcome of one comparison run: the config used, per-pair results, matched and
 * unmatched ids, counts, timing and messages. The caller fills it in through setters as the run
 * goes. Nothing here ties the counts to the collections, so processed, total and diffCount hold
 * whatever was last set.
 */
package app.compare;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ComparisonResult
{
    private final ComparisonConfig config;

    /**
     * Null until setResults runs; matchedIds, unmatchedIds and pairs also start as null.
     */
    private List results;

    private Set matchedIds;
    private Set unmatchedIds;

    private Collection pairs;
    private long processed;
    private long total;

    private Instant startTime;
    private Instant endTime;

    private long sourceCount = 0;
    private long targetCount = 0;
    private long diffCount = 0;
    private boolean finished;
    /**
     * Unlike the other collections, this starts as an empty list that callers may add to directly.
     */
    private List messages = new LinkedList();

    public ComparisonResult(final ComparisonConfig config)
    {
        this.config = config;
    }

    /**
     * Copies the argument into a read-only list, so later changes by the caller do not show and
     * getResults cannot be used to modify it. A null argument throws NullPointerException from the
     * ArrayList constructor.
     */
    public void setResults(final List results)
    {
        this.results = Collections.unmodifiableList(new ArrayList(results));
    }

    public void setMatchedIds(final Set matchedIds)
    {
        // Keeps a read-only copy backed by a LinkedHashSet, which preserves the caller's iteration
        // order and drops duplicates.
        this.matchedIds = Collections.unmodifiableSet(new LinkedHashSet(matchedIds));
    }

    public void setPairs(final Collection pairs)
    {
        // Stored by reference, unlike the results and ids, so the caller's collection is shared.
        this.pairs = pairs;
    }

    public Collection getPairs()
    {
        return pairs;
    }

    public void setUnmatchedIds(final Set unmatchedIds)
    {
        this.unmatchedIds = Collections.unmodifiableSet(new LinkedHashSet(unmatchedIds));
    }

    public ComparisonConfig getConfig()
    {
        return config;
    }

    public List getResults()
    {
        return results;
    }

    public Set getMatchedIds()
    {
        return matchedIds;
    }

    public Set getUnmatchedIds()
    {
        return unmatchedIds;
    }

    public long getProcessed()
    {
        return processed;
    }

    public void setProcessed(long processed)
    {
        this.processed = processed;
    }

    public long getTotal()
    {
        return total;
    }

    public void setTotal(long total)
    {
        this.total = total;
    }

    public Instant getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Instant startTime)
    {
        this.startTime = startTime;
    }

    public Instant getEndTime()
    {
        return endTime;
    }

    public void setEndTime(Instant endTime)
    {
        this.endTime = endTime;
    }

    public long getSourceCount()
    {
        return sourceCount;
    }

    public void setSourceCount(long sourceCount)
    {
        this.sourceCount = sourceCount;
    }

    public long getTargetCount()
    {
        return targetCount;
    }

    public void setTargetCount(long targetCount)
    {
        this.targetCount = targetCount;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    public long getDiffCount()
    {
        return diffCount;
    }

    public void setDiffCount(long diffCount)
    {
        this.diffCount = diffCount;
    }

    public List getMessages()
    {
        return messages;
    }

    /**
     * Replaces the list by reference; a null argument makes getMessages return null.
     */
    public void setMessages(List messages)
    {
        this.messages = messages;
    }
}
