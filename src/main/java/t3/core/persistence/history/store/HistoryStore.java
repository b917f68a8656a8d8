package t3.core.persistence.history.store;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.mongodb.MongoClientSettings;
import org.bson.Document;
import org.bson.codecs.Encoder;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.pmw.tinylog.Logger;

import t3.collectionhistory.model.ChangeType;
import t3.collectionhistory.model.HistoryEntry;
import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.storage.access.FetchException;
import t3.collectionhistory.storage.data.records.ChangeRecord;
import t3.utils.gui.network.RetentionPeriod;
import t3.utils.gui.preferences.network.FileSizeLimit;
import t3.utils.settings.LicenseStore;

/**
 * The local Collection History store. Each recorded action is one file of JSON lines under
 * HistoryPaths.HISTORY_DIR/connection/database/collection: a header line with the change type,
 * time and count, then one line per document with its state before (and for updates after) the
 * change, in canonical extended JSON so every BSON type reads back unchanged.
 */
public final class HistoryStore
{
  private static final String SUFFIX = ".jsonl";
  /**
   * Extended JSON keeps the BSON types, so they read back unchanged.
   */
  private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode( JsonMode.EXTENDED ).build();
  /** Writes documents holding any value the driver reads, DBRef included. */
  private static final Encoder<Document> CODEC = MongoClientSettings.getDefaultCodecRegistry().get( Document.class );
  /**
   * One lock orders writes, deletes and purges within this process.
   */
  private static final Object LOCK = new Object();
  /** Headers of action files already read, by file. */
  private static final Map<Path, HistoryEntry> headers = new ConcurrentHashMap<>();

  private HistoryStore()
  {
  }

  /**
   * Records documents deleted through the program's collection tab, when Collection History and
   * the recording of deletes are enabled in the preferences.
   *
   * @return the recorded action, or null when nothing was recorded
   */
  public static SourceInfo recordDelete( String connectionId, String database, String collection, List<Document> deleted )
  {
    LicenseStore s = LicenseStore.getInstance();
    if ( !s.isCollectionHistoryEnabled() || !s.isRecordDeletesEnabled() ) return null;
    return record( connectionId, database, collection, ChangeType.Delete, deleted, null );
  }

  /**
   * Records documents updated through the program, each before and after the change, when
   * Collection History and the recording of updates are enabled.
   */
  public static SourceInfo recordUpdate( String connectionId, String database, String collection, List<Document> before, List<Document> after )
  {
    LicenseStore s = LicenseStore.getInstance();
    if ( !s.isCollectionHistoryEnabled() || !s.isRecordUpdatesEnabled() ) return null;
    return record( connectionId, database, collection, ChangeType.Update, before, after );
  }

  /** Writes one action and then applies the purge rules. A failure is logged and gives null. */
  public static SourceInfo record( String connectionId, String database, String collection, ChangeType type,
    List<Document> before, List<Document> after )
  {
    // Nothing is recorded without before documents; after is optional.
    if ( before == null || before.isEmpty() ) return null;
    Instant now = Instant.now();
    // 13-digit zero-padded epoch milliseconds plus 8 characters of a random UUID. For example, 42
    // ms gives "0000000000042-" and 8 characters. The padding makes name order time order; the
    // UUID part keeps actions from the same millisecond apart.
    String actionId = String.format( "%013d-%s", now.toEpochMilli(), UUID.randomUUID().toString().substring( 0, 8 ) );
    SourceInfo source = new SourceInfo( connectionId, database, collection, actionId );
    synchronized ( LOCK ) {
      Path file = fileOf( source );
      try {
        Files.createDirectories( file.getParent() );
        try (BufferedWriter w = Files.newBufferedWriter( file, StandardCharsets.UTF_8 )) {
          w.write( new Document( "type", type.name() ).append( "time", now.toEpochMilli() ).append( "count", before.size() ).toJson( JSON ) );
          w.newLine();
          for ( int i = 0; i < before.size(); i++ ) {
            Document line = new Document( "before", before.get( i ) );
            // After documents pair with before documents by index. Extra after documents are
            // dropped; a missing one leaves the line with only "before".
            if ( after != null && i < after.size() ) line.append( "after", after.get( i ) );
            // The driver's default codecs encode the document values.
            w.write( line.toJson( JSON, CODEC ) );
            w.newLine();
          }
        }
      } catch ( IOException e ) {
        Logger.error( e, "Could not record Collection History in " + file );
        return null;
      }
    }
    // Runs outside the lock because purge takes it itself.
    purge();
    return source;
  }

  /** The recorded actions of a collection, newest first. */
  public static List<HistoryEntry> list( String connectionId, String database, String collection )
  {
    // Must encode the same way as fileOf, or the files are not found.
    Path dir = HistoryPaths.HISTORY_DIR.resolve( encode( connectionId ) ).resolve( encode( database ) ).resolve( encode( collection ) );
    List<HistoryEntry> entries = new ArrayList<>();
    if ( !Files.isDirectory( dir ) ) return entries;
    try (Stream<Path> files = Files.list( dir )) {
      // Names start with the time, so reverse name order is newest first.
      for ( Path file : (Iterable<Path>) files.filter( f -> f.toString().endsWith( SUFFIX ) ).sorted( Comparator.reverseOrder() )::iterator ) {
        HistoryEntry entry = header( file, new SourceInfo( connectionId, database, collection, actionIdOf( file ) ) );
        // Files whose header cannot be read are left out.
        if ( entry != null ) entries.add( entry );
      }
    } catch ( IOException e ) {
      throw new FetchException( "Could not list Collection History of " + database + "." + collection, e );
    }
    return entries;
  }

  /** Up to limit changes of one action (all when limit is 0 or less). */
  public static List<ChangeRecord> read( SourceInfo source, int limit )
  {
    List<ChangeRecord> records = new ArrayList<>();
    Path file = fileOf( source );
    try (BufferedReader r = Files.newBufferedReader( file, StandardCharsets.UTF_8 )) {
      // The first line is the header; a malformed one ends in FetchException, since runtime errors
      // are caught too.
      Document head = Document.parse( r.readLine() );
      ChangeType type = ChangeType.valueOf( head.getString( "type" ) );
      Instant time = Instant.ofEpochMilli( ((Number) head.get( "time" )).longValue() );
      String line;
      // A limit of 0 or less reads every line.
      while ( (line = r.readLine()) != null && (limit <= 0 || records.size() < limit) ) {
        Document d = Document.parse( line );
        // "after" is null when the line has none, as for deletes.
        records.add( new ChangeRecord( type, time, d.get( "before", Document.class ), d.get( "after", Document.class ) ) );
      }
    } catch ( IOException | RuntimeException e ) {
      throw new FetchException( "Could not read the recorded changes of " + source, e );
    }
    return records;
  }

  /** Deletes one recorded action. */
  public static void remove( SourceInfo source )
  {
    synchronized ( LOCK ) {
      Path file = fileOf( source );
      // The cached header goes with the file.
      headers.remove( file );
      try {
        Files.deleteIfExists( file );
      } catch ( IOException e ) {
        Logger.error( e, "Could not delete " + file );
      }
    }
  }

  /**
   * Deletes actions older than the retention period and then the oldest actions until the store
   * fits the size limit, each when enabled in the preferences.
   */
  public static void purge()
  {
    LicenseStore s = LicenseStore.getInstance();
    RetentionPeriod age = s.isPurgeByAgeEnabled() ? RetentionPeriod.parse( s.getPurgeAge() ) : null;
    FileSizeLimit size = s.isPurgeBySizeEnabled() ? FileSizeLimit.parse( s.getPurgeSize() ) : null;
    // A null cutoff means no age rule; -1 means no size rule.
    purge( age == null ? null : age.cutoff( Instant.now() ), size == null ? -1 : size.toBytes() );
  }

  /**
   * @param olderThan actions recorded before it are deleted (null: none)
   * @param maxBytes the oldest actions are deleted while the store is larger (negative: no limit)
   */
  public static void purge( Instant olderThan, long maxBytes )
  {
    if ( olderThan == null && maxBytes < 0 ) return;
    synchronized ( LOCK ) {
      if ( !Files.isDirectory( HistoryPaths.HISTORY_DIR ) ) return;
      List<Path> files;
      try (Stream<Path> walk = Files.walk( HistoryPaths.HISTORY_DIR )) {
        // action ids start with the time, so the file name orders the actions oldest first
        files = new ArrayList<>( walk.filter( f -> f.toString().endsWith( SUFFIX ) )
          .sorted( Comparator.comparing( f -> f.getFileName().toString() ) ).toList() );
      } catch ( IOException e ) {
        Logger.error( e, "Could not purge Collection History" );
        return;
      }
      long total = 0;
      // Files whose size cannot be read count as 0 bytes.
      for ( Path f : files ) total += sizeOf( f );
      for ( Path f : files ) {
        boolean old = olderThan != null && timeOf( f ).isBefore( olderThan );
        // Files go oldest first: any file older than the cutoff, and any file while the total is
        // over maxBytes. For example, files of 40, 30 and 50 bytes with maxBytes 100: 120 > 100,
        // so the 40-byte file goes, leaving 80, and the rest stay.
        if ( !old && (maxBytes < 0 || total <= maxBytes) ) continue;
        total -= sizeOf( f );
        headers.remove( f );
        try {
          Files.deleteIfExists( f );
        } catch ( IOException e ) {
          Logger.error( e, "Could not delete " + f );
        }
      }
    }
  }

  /** Forgets what was read from the files, for when they are about to be deleted. */
  public static void reset()
  {
    // Only clears the cache; no file is touched.
    headers.clear();
  }

  private static HistoryEntry header( Path file, SourceInfo source )
  {
    // A null result is not stored, so an unreadable file is tried again on the next list.
    return headers.computeIfAbsent( file, f -> {
      try (BufferedReader r = Files.newBufferedReader( f, StandardCharsets.UTF_8 )) {
        Document head = Document.parse( r.readLine() );
        return new HistoryEntry( source, ChangeType.valueOf( head.getString( "type" ) ),
          Instant.ofEpochMilli( ((Number) head.get( "time" )).longValue() ), ((Number) head.get( "count" )).longValue() );
      } catch ( IOException | RuntimeException e ) {
        Logger.warn( e, "Skipping unreadable Collection History file " + f );
        return null;
      }
    } );
  }

  private static Path fileOf( SourceInfo s )
  {
    return HistoryPaths.HISTORY_DIR.resolve( encode( s.getConnectionId() ) ).resolve( encode( s.getDatabase() ) )
      .resolve( encode( s.getCollection() ) ).resolve( s.getActionId() + SUFFIX );
  }

  private static String actionIdOf( Path file )
  {
    String name = file.getFileName().toString();
    // Strips ".jsonl".
    return name.substring( 0, name.length() - SUFFIX.length() );
  }

  private static Instant timeOf( Path file )
  {
    try {
      // The first 13 characters are epoch milliseconds. A name that does not parse counts as the
      // epoch, so any age cutoff deletes it.
      return Instant.ofEpochMilli( Long.parseLong( actionIdOf( file ).substring( 0, 13 ) ) );
    } catch ( RuntimeException e ) {
      return Instant.EPOCH;
    }
  }

  private static long sizeOf( Path f )
  {
    try {
      return Files.size( f );
    } catch ( IOException e ) {
      return 0;
    }
  }

  private static String encode( String name )
  {
    // A null name becomes the folder "null"; URL encoding keeps characters such as "/" out of
    // folder names.
    return URLEncoder.encode( String.valueOf( name ), StandardCharsets.UTF_8 );
  }

}
