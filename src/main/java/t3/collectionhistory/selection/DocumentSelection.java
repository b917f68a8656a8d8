package t3.collectionhistory.selection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The recorded documents of an action that one restore slot applies to: none, all, or those
 * with the given ids.
 */
public final class DocumentSelection
{
  private static final DocumentSelection NONE = new DocumentSelection( false, Set.of() );
  /**
   * For ALL only the flag counts and the id set is ignored.
   */
  private static final DocumentSelection ALL = new DocumentSelection( true, Set.of() );

  private final boolean all;
  private final Set<Object> ids;

  private DocumentSelection( boolean all, Set<Object> ids )
  {
    this.all = all;
    this.ids = ids;
  }

  public static DocumentSelection none()
  {
    return NONE;
  }

  public static DocumentSelection all()
  {
    return ALL;
  }

  public static DocumentSelection of( Collection<?> ids )
  {
    // The ids are copied, so later changes to the caller's collection don't change the selection.
    // An id matches only by equals and hashCode, so an ObjectId and its hex string are different
    // ids.
    return new DocumentSelection( false, new HashSet<>( ids ) );
  }

  public boolean contains( Object id )
  {
    return all || ids.contains( id );
  }

  public boolean isEmpty()
  {
    // all() is never empty, while of() with no ids is as empty as none().
    return !all && ids.isEmpty();
  }
}
