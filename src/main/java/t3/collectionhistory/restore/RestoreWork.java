package t3.collectionhistory.restore;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.bson.types.ObjectId;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.selection.DocumentSelection;
import t3.collectionhistory.storage.data.records.ChangeRecord;
import t3.core.persistence.history.store.HistoryStore;
import t3.utils.UserCancelledException;

/**
 * Writes the recorded documents of one action back into its collection: each document as it was
 * before the change, either over the current document with its id, only where no document has
 * its id, or as a new document with a new id.
 */
public class RestoreWork
{
  /**
   * The counts are never reset, so running the same instance twice adds the second run's counts to
   * the first.
   */
  private int written;
  private int skipped;

  /**
   * @param overwrite documents written over (or in place of) the document with their id
   * @param insertIfAbsent documents inserted only where their id is free
   * @param insertAsNew documents inserted with a new id
   * @throws UserCancelledException when cancelled is true between two documents
   */
  public RestoreWork run( MongoDatabase database, SourceInfo source, DocumentSelection overwrite,
    DocumentSelection insertIfAbsent, DocumentSelection insertAsNew, BooleanSupplier cancelled )
  {
    MongoCollection<Document> collection = database.getCollection( source.getCollection() );
    List<ChangeRecord> records = HistoryStore.read( source, 0 );
    for ( ChangeRecord record : records ) {
      // Cancellation is checked before each document, so documents already written stay written
      // and a cancelled restore is partial.
      if ( cancelled.getAsBoolean() ) throw new UserCancelledException();
      Document doc = record.getBefore();
      Object id = doc.get( "_id" );
      // A document in more than one selection is handled by the first that contains it: overwrite,
      // then insertIfAbsent, then insertAsNew.
      if ( overwrite.contains( id ) ) {
        // The upsert inserts the document when no document has its id any more.
        collection.replaceOne( Filters.eq( "_id", id ), doc, new ReplaceOptions().upsert( true ) );
        written++;
      } else if ( insertIfAbsent.contains( id ) ) {
        // When the id is taken, the current document is left as it is and counted as skipped.
        if ( collection.countDocuments( Filters.eq( "_id", id ) ) > 0 ) {
          skipped++;
        } else {
          collection.insertOne( doc );
          written++;
        }
      } else if ( insertAsNew.contains( id ) ) {
        // This is a top-level copy, so the recorded document keeps its own id.
        Document copy = new Document( doc );
        copy.put( "_id", new ObjectId() );
        collection.insertOne( copy );
        written++;
      }
    }
    // Returns this so the counts can be read straight off the call.
    return this;
  }

  public int getWritten()
  {
    return written;
  }

  public int getSkipped()
  {
    return skipped;
  }
}
