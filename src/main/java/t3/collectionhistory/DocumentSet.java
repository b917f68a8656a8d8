package t3.collectionhistory;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import app.utils.connman.Connection;
import app.utils.uuid.BsonConverter;
import t3.collectionhistory.conversion.mapping.ChangeRecordMapper;
import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.storage.access.ChangeFetcher;
import t3.collectionhistory.storage.access.FetchException;
import t3.collectionhistory.storage.data.records.ChangeRecord;
import t3.utils.document.RootDocument;

/**
 * The documents of one recorded action side by side: as recorded before the change (left) and as
 * they are now in the collection (right; null where the id no longer exists).
 */
public class DocumentSet
{
  private final Connection connection;
  private final SourceInfo source;
  private final int limit;
  private final List<RootDocument> left = new ArrayList<>();
  private final List<RootDocument> right = new ArrayList<>();

  public DocumentSet( Connection connection, SourceInfo source, int limit )
  {
    this.connection = connection;
    this.source = source;
    this.limit = limit;
  }

  /** Reads the recorded documents and their current state. */
  public void prepare() throws FetchException
  {
    // Cleared first so a repeated prepare does not append; if reading fails, the lists keep only
    // the records read so far.
    left.clear();
    right.clear();
    List<ChangeRecord> records = new ChangeFetcher().fetch( source.getDatabase(), source, limit );
    MongoCollection<Document> live = connection.getDatabase( source.getDatabase() ).getCollection( source.getCollection() );
    try {
      // Each record adds exactly one entry to each list, so left.get(i) and right.get(i) are the
      // same document.
      for ( ChangeRecord record : records ) {
        Document before = ChangeRecordMapper.toDocument( record );
        left.add( BsonConverter.asRootField( before ) );
        // Matched on the recorded _id; a null result means the id is free, and null is stored to
        // keep both lists aligned.
        Document now = live.find( Filters.eq( "_id", before.get( "_id" ) ) ).first();
        right.add( now == null ? null : BsonConverter.asRootField( now ) );
      }
    } catch ( RuntimeException e ) {
      throw new FetchException( "Could not read the current documents of " + source, e );
    }
  }

  public List<RootDocument> getLeftFields()
  {
    return left;
  }

  public List<RootDocument> getRightFields()
  {
    return right;
  }

  /** The number of recorded documents whose id is taken in the collection now. */
  public int countConflicts()
  {
    // Counts non-null right entries, e.g. 5 recorded documents of which 2 ids still exist gives 2.
    int n = 0;
    for ( RootDocument d : right ) if ( d != null ) n++;
    return n;
  }
}
