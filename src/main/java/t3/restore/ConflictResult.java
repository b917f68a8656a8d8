package t3.restore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import app.utils.connman.Connection;
import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.storage.access.ChangeFetcher;
import t3.collectionhistory.storage.data.records.ChangeRecord;
import t3.restore.exceptions.scan.ScanException;
import t3.restore.options.RestoreMode;

/**
 * The restore conflicts of one recorded action: a deleted document whose _id is taken in the
 * collection now, or an updated document that was changed or deleted since the update.
 */
public class ConflictResult
{
  /** One conflicting document: as recorded before the change, and as it is now (null: gone). */
  public static class Conflict
  {
    private final Object id;
    private final Document recorded;
    private final Document live;

    Conflict( Object id, Document recorded, Document live )
    {
      this.id = id;
      this.recorded = recorded;
      this.live = live;
    }

    public Object getId()
    {
      return id;
    }

    public Document getRecorded()
    {
      return recorded;
    }

    public Document getLive()
    {
      return live;
    }
  }

  private final List<Conflict> conflicts = new ArrayList<>();
  private final List<String> keys = new ArrayList<>();

  /** Reads the action's recorded documents and the collection's documents with the same ids. */
  public static ConflictResult scan( Connection connection, SourceInfo source, RestoreMode mode ) throws ScanException
  {
    ConflictResult result = new ConflictResult();
    try {
      MongoCollection<Document> live = connection.getDatabase( source.getDatabase() ).getCollection( source.getCollection() );
      // One lookup of the live document for each recorded change.
      for ( ChangeRecord record : new ChangeFetcher().fetch( source.getDatabase(), source, 0 ) ) {
        Object id = record.getDocumentId();
        Document now = live.find( Filters.eq( "_id", id ) ).first();
        // Update counts as a conflict when the live document no longer equals the after-image,
        // including when it is gone. Insert counts any live document with the id.
        boolean conflict = mode == RestoreMode.Update ? !Objects.equals( now, record.getAfter() ) : now != null;
        // The row pairs the recorded before-image with the live document, which is null when the
        // document is gone.
        if ( conflict ) result.conflicts.add( new Conflict( id, record.getBefore(), now ) );
      }
    } catch ( RuntimeException e ) {
      // Only runtime failures are wrapped here; the conflicts gathered so far are not returned.
      throw new ScanException( "Could not scan the restore conflicts of " + source, e );
    }
    return result;
  }

  public List<Conflict> getConflicts()
  {
    return conflicts;
  }

  /** The columns of the conflict rows: the top-level fields of both sides, _id first. */
  public void computeColumns()
  {
    Set<String> names = new LinkedHashSet<>();
    // _id goes in first so it is always the first column; with no conflicts the keys are just _id.
    // getKeys stays empty until this method runs.
    names.add( "_id" );
    for ( Conflict c : conflicts ) {
      names.addAll( c.recorded.keySet() );
      if ( c.live != null ) names.addAll( c.live.keySet() );
    }
    keys.clear();
    keys.addAll( names );
  }

  public List<String> getKeys()
  {
    return keys;
  }

  /** For each conflict, the top-level fields whose values differ between the two sides. */
  public List<Set<String>> getDifferences()
  {
    List<Set<String>> differences = new ArrayList<>();
    for ( Conflict c : conflicts ) differences.add( differingFields( c.recorded, c.live ) );
    return differences;
  }

  public static Set<String> differingFields( Document left, Document right )
  {
    Set<String> fields = new LinkedHashSet<>();
    if ( left != null ) fields.addAll( left.keySet() );
    if ( right != null ) fields.addAll( right.keySet() );
    // A field stays when either side is null, when it exists on one side only, or when its values
    // differ. E.g. {a:1, b:null} against {a:1} keeps b, because containsKey differs.
    fields.removeIf( f -> left != null && right != null && left.containsKey( f ) == right.containsKey( f ) && Objects.equals( left.get( f ), right.get( f ) ) );
    return fields;
  }
}
