package t3.data.model.result;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import t3.utils.document.DiffStatus;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;

/**
 * A source and a target document side by side after comparison, with the nodes that differ in
 * the order a user steps through them.
 */
public class DocPairResult
{
    private final RootDocument source;
    private final RootDocument target;
    private final List<DocumentNode> diffs = new ArrayList<>();

    public DocPairResult(RootDocument source, RootDocument target)
    {
        this.source = source;
        this.target = target;
    }

    public RootDocument getSource()
    {
        return source;
    }

    public RootDocument getTarget()
    {
        return target;
    }

    /** The source root, whose status is the pair's overall status. */
    public RootDocument getDiff()
    {
        // The same object as getSource().
        return source;
    }

    /** Collects the leaf-most nodes of both sides that are not identical. */
    public void computeDiffs()
    {
        // Cleared first, so repeated calls do not duplicate entries.
        diffs.clear();
        for (RootDocument side : new RootDocument[] { source, target })
        {
            // A missing side adds nothing.
            if (side == null) continue;
            for (Object o : side.getDescendantsPreOrder())
            {
                DocumentNode node = (DocumentNode) o;
                if (node == side || node.getMatchMode() == DiffStatus.IDENTICAL) continue;
                // a differing container is listed through its differing children
                if (node.getMatchMode() == DiffStatus.DIFFERING && !node.getChildren().isEmpty()) continue;
                // Nodes under a one-side-only parent are skipped, so that subtree is listed once
                // through its parent. The root is exempt from this check.
                if (node.getParent() != null && node.getParent() != side
                        && DiffStatus.ONE_SIDE_ONLY.contains(node.getParent().getMatchMode())) continue;
                diffs.add(node);
            }
        }
    }

    /** Orders the differences by dotted path, source side first for equal paths. */
    public void sortDiffs()
    {
        // A stable sort, so equal paths keep the order computeDiffs added them in, source side
        // first. Call computeDiffs before this.
        diffs.sort(Comparator.comparing(DocumentNode::getDottedPath));
    }

    public List<DocumentNode> getDiffs()
    {
        // The live list, not a copy.
        return diffs;
    }

    public DiffStatus getStatus()
    {
        // Null when there is no source document.
        return source == null ? null : source.getStatus();
    }
}
