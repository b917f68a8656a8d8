package t3.utils.data.read.cursor;

import java.util.function.Supplier;

import org.bson.Document;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoIterable;

import app.utils.uuid.BsonConverter;
import app.utils.connman.Connection;
import t3.utils.document.RootDocument;
import t3.utils.export.source.CollectionRef;

/**
 * Reads the documents of a collection (or of a query on it) through the driver. prepare() builds
 * the read, cursor() opens it.
 */
public class DocumentSource {

    /** Documents read when the whole collection is not asked for. */
    public static final int SAMPLE_SIZE = 1000;

    private final String displayString;
    private final Supplier<MongoIterable<Document>> reader;
    private MongoIterable<Document> iterable;

    /**
     * @param fullScan every document, else the first {@link #SAMPLE_SIZE}
     * @param noCursorTimeout keeps the server cursor open while a slow reader works
     */
    public DocumentSource(Connection connection, CollectionRef ref, boolean fullScan, boolean noCursorTimeout) {
        this(Connection.describe(connection, ref.getDatabaseName(), ref.getCollectionName()), () -> {
            FindIterable<Document> find = connection.getDatabase(ref.getDatabaseName()).getCollection(ref.getCollectionName()).find()
                    .noCursorTimeout(noCursorTimeout);
            return fullScan ? find : find.limit(SAMPLE_SIZE);
        });
    }

    public DocumentSource(String displayString, Supplier<MongoIterable<Document>> reader) {
        this.displayString = displayString;
        this.reader = reader;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void prepare() {
        iterable = reader.get();
    }

    public DocumentCursor cursor() {
        if (iterable == null) {
            prepare();
        }
        MongoCursor<Document> cursor = iterable.iterator();
        return new DocumentCursor() {
            @Override
            public boolean hasNext() {
                boolean more = cursor.hasNext();
                if (!more) {
                    cursor.close();
                }
                return more;
            }

            @Override
            public RootDocument next() {
                return BsonConverter.asRootField(cursor.next());
            }

            @Override
            public void close() {
                cursor.close();
            }
        };
    }
}
