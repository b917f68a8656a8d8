package t3.collectionhistory;

import t3.utils.nodes.CollectionNode;
import t3.utils.tree.DataNode;

/**
 * The "Collection history" entry under a collection in the connection tree; opening it shows the
 * collection's recorded actions.
 */
public class CollectionHistoryItem extends DataNode
{
  private final CollectionNode collection;

  public CollectionHistoryItem( CollectionNode collection )
  {
    super( "Collection history" );
    this.collection = collection;
  }

  public CollectionNode getCollection()
  {
    return collection;
  }

  @Override
  public boolean equals( Object o )
  {
    // Equal only when both wrap the very same node, by identity; hashCode uses the identity hash
    // to agree with this.
    return o instanceof CollectionHistoryItem && ( (CollectionHistoryItem) o ).collection == collection;
  }

  @Override
  public int hashCode()
  {
    return System.identityHashCode( collection );
  }
}
