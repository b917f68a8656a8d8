package app.eldanex.gui;

import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Updates.set;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.uuid.BsonConverter;
import com.mongodb.ExplainVerbosity;
import com.mongodb.MongoNamespace;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.result.UpdateResult;

import t3.utils.common.QueryParseException;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.explain.BaseStage;
import t3.utils.explain.ExplainContext;
import t3.utils.explain.StageFactory;
import t3.utils.explain.StatisticsLoader;
import t3.utils.json.extended.parse.QueryBuilder;

/**
 * The find query of a collection tab: filter, projection and sort as typed (extended JSON, see
 * {@link QueryBuilder}), skip and limit, read one page at a time. The results come back as
 * document trees; edited values are written back to the documents on the server.
 */
public class CollectionQuery {

    public static final int DEFAULT_PAGE_SIZE = 50;

    private final MongoCollection<Document> collection;
    private String filter = "";
    private String projection = "";
    private String sort = "";
    private int skip;
    private int limit;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int page;
    private boolean hasNextPage;

    public CollectionQuery(MongoCollection<Document> collection) {
        this.collection = collection;
    }

    public MongoCollection<Document> getCollection() {
        return collection;
    }

    /** Sets the query text; the paging starts again at the first page. */
    public void setQuery(String filter, String projection, String sort, int skip, int limit) {
        this.filter = filter == null ? "" : filter;
        this.projection = projection == null ? "" : projection;
        this.sort = sort == null ? "" : sort;
        // Negative skip and limit count as 0. A limit of 0 means no limit.
        this.skip = Math.max(0, skip);
        this.limit = Math.max(0, limit);
        // A new query always starts at page 0. Otherwise a later page could lie past the new
        // query's end.
        this.page = 0;
    }

    public String getFilter() {
        return filter;
    }

    public String getProjection() {
        return projection;
    }

    public String getSort() {
        return sort;
    }

    public int getSkip() {
        return skip;
    }

    public int getLimit() {
        return limit;
    }

    public void setPageSize(int pageSize) {
        // A page size of at least 1 means an unlimited query always asks the server for documents.
        this.pageSize = Math.max(1, pageSize);
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPage() {
        return page;
    }

    /** Index of the first document of the current page within the query's results. */
    public int getPageStart() {
        // With page 2 and a page size of 50, the page starts at result 100. The typed skip is not
        // included.
        return page * pageSize;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public boolean hasPreviousPage() {
        return page > 0;
    }

    public void nextPage() {
        // The page only moves when the last run found a document past the current page.
        if (hasNextPage)
            page++;
    }

    public void previousPage() {
        if (page > 0)
            page--;
    }

    /** Runs the query for the current page and returns its documents. */
    public List<RootDocument> run() throws QueryParseException {
        int start = getPageStart();
        // With a page size of 50 and a limit of 120: page 0 reads 50, page 2 (start 100) reads 20,
        // and page 3 (start 150) gets -30, so nothing is read.
        int count = limit == 0 ? pageSize : Math.min(pageSize, limit - start);
        List<RootDocument> documents = new ArrayList<>();
        // The flag is cleared before the early return, so an empty page never reports a next page.
        hasNextPage = false;
        if (count <= 0)
            return documents;
        // one more than the page holds tells whether a next page exists
        for (Document doc : find().skip(skip + start).limit(count + 1)) {
            if (documents.size() == count) {
                // The extra document only counts while the limit is not reached. With limit 100 on
                // page 1 of 50, 50 + 50 < 100 is false.
                hasNextPage = limit == 0 || start + count < limit;
                break;
            }
            documents.add(BsonConverter.asRootField(doc));
        }
        return documents;
    }

    /** The server's explain output for the query (with execution statistics). */
    public Document explain() throws QueryParseException {
        // Explain covers the whole query as typed, with its skip and limit, not the current page.
        FindIterable<Document> find = find().skip(skip);
        if (limit > 0)
            find.limit(limit);
        return find.explain(ExplainVerbosity.EXECUTION_STATS);
    }

    /**
     * The stages of the explained query in the order they run, with size estimates from the
     * collection statistics the loader reads.
     */
    public List<BaseStage> explainStages(StatisticsLoader statistics) throws QueryParseException {
        MongoNamespace namespace = collection.getNamespace();
        ExplainContext context = new ExplainContext(namespace.getDatabaseName(), namespace.getCollectionName(), null, statistics);
        return StageFactory.stagesOf(context, explain());
    }

    /** The number of documents the filter matches, ignoring skip and limit. */
    public long count() throws QueryParseException {
        return collection.countDocuments(parse(filter));
    }

    /**
     * Writes a new value to the field of the document on the server (by the document's _id) and
     * stores it in the node; false when no document with that _id exists any more.
     */
    public boolean updateValue(RootDocument document, DocumentNode field, Object value) {
        // The update matches the document by its _id and sets only the dotted path. A matched
        // document whose value was already equal still counts as written.
        UpdateResult result = collection.updateOne(eq("_id", document.getId()), set(field.getDottedPath(), value));
        if (result.getMatchedCount() == 0)
            return false;
        // The node changes only after the server matched the document. Its type follows the new
        // value.
        field.setValue(value);
        field.setType(BsonConverter.typeOf(value));
        return true;
    }

    /** Reads the document with this _id from the server again, or null when it is gone. */
    public RootDocument reload(Object id) {
        Document doc = collection.find(eq("_id", id)).first();
        return doc == null ? null : BsonConverter.asRootField(doc);
    }

    private FindIterable<Document> find() throws QueryParseException {
        FindIterable<Document> find = collection.find(parse(filter));
        // A blank projection or sort is left off, so the server's defaults apply.
        if (!projection.isBlank())
            find.projection(parse(projection));
        if (!sort.isBlank())
            find.sort(parse(sort));
        return find;
    }

    static Document parse(String text) throws QueryParseException {
        return BsonConverter.toDocument(new QueryBuilder().parse(text, false));
    }
}
