/*
 * An immutable value of four strings naming a recorded action. Equality and hashing use all four
 * fields and accept nulls, so instances work as map or set keys.
 */
package t3.collectionhistory.model;

import java.util.Objects;

/**
 * Identifies one recorded action: the connection, database and collection it was made in and
 * the action's own id.
 */
public final class SourceInfo
{
  private final String connectionId;
  private final String database;
  private final String collection;
  private final String actionId;

  public SourceInfo( String connectionId, String database, String collection, String actionId )
  {
    this.connectionId = connectionId;
    this.database = database;
    this.collection = collection;
    this.actionId = actionId;
  }

  public String getConnectionId()
  {
    return connectionId;
  }

  public String getDatabase()
  {
    return database;
  }

  public String getCollection()
  {
    return collection;
  }

  public String getActionId()
  {
    return actionId;
  }

  @Override
  public boolean equals( Object o )
  {
    // instanceof also rejects null. Because the class is final, no subclass can break symmetry.
    if ( !(o instanceof SourceInfo) ) return false;
    SourceInfo that = (SourceInfo) o;
    return Objects.equals( connectionId, that.connectionId ) && Objects.equals( database, that.database )
      && Objects.equals( collection, that.collection ) && Objects.equals( actionId, that.actionId );
  }

  @Override
  public int hashCode()
  {
    return Objects.hash( connectionId, database, collection, actionId );
  }

  @Override
  public String toString()
  {
    // connectionId is left out, so the same database, collection and action id on two connections
    // print alike, e.g. db.coll#a1.
    return database + "." + collection + "#" + actionId;
  }
}
