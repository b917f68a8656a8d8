package t3.tasks;

import t3.utils.tree.DataNode;

/**
 * Where an import writes to: the connection-tree node chosen as its target (null when the user
 * has not chosen one yet).
 */
public class ImportTarget
{
	private final Object targetNode;

	public ImportTarget(Object targetNode)
	{
		this.targetNode = targetNode;
	}

	public Object getTargetNode()
	{
		return targetNode;
	}

	@Override
	public String toString()
	{
		// A DataNode shows its label, any other target its own toString, and null gives "target
		// (not chosen)".
		return "target " + (targetNode == null ? "(not chosen)"
			: targetNode instanceof DataNode ? ((DataNode) targetNode).getLabel() : targetNode);
	}
}
