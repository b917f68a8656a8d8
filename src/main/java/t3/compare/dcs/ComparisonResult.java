package t3.compare.dcs;

import java.util.List;
import java.util.UUID;

/**
 * A stored data compare and sync comparison: the connections of its left and right sides, in the
 * order the comparison lists them.
 */
public class ComparisonResult
{
	private final List<UUID> leftConnectionIds;
	private final List<UUID> rightConnectionIds;

	public ComparisonResult(List<UUID> leftConnectionIds, List<UUID> rightConnectionIds)
	{
		// The lists are copied, so later changes to the caller's lists do not show here.
		// List.copyOf also rejects null ids.
		this.leftConnectionIds = List.copyOf(leftConnectionIds);
		this.rightConnectionIds = List.copyOf(rightConnectionIds);
	}

	/**
	 * The ids are exposed only for iteration; the copies are unmodifiable.
	 */
	public Iterable<UUID> getLeftConnectionIds()
	{
		return leftConnectionIds;
	}

	public Iterable<UUID> getRightConnectionIds()
	{
		return rightConnectionIds;
	}

	@Override
	public String toString()
	{
		return "left " + leftConnectionIds + ", right " + rightConnectionIds;
	}
}
