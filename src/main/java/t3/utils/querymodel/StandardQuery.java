/*
 * Parses a saved find query's JSON into query code, projection, sort, skip and limit, and writes
 * it back through getContent with the same keys plus the timestamp. Missing keys are accepted:
 * texts become "" and numbers 0. normalize strips the texts and turns an empty projection or sort
 * object into "", and equals compares the placement from the parent class and then all five
 * fields.
 */
package t3.utils.querymodel;

import java.time.Instant;

import org.bson.Document;

import t3.eldanex.gui.items.QueryItem;
import t3.tree.ItemType;

/**
 * A saved find query: query code, projection, sort, skip and limit, read from and written to the
 * JSON whose keys are the {@link QueryField} values.
 */
public class StandardQuery extends QueryItem {

    private String code;
    private String projection;
    private String sort;
    private int skip;
    private int limit;

    public StandardQuery(String json) {
        this(Document.parse(json));
    }

    private StandardQuery(Document doc) {
        // A timestamp that is missing or not a number becomes the current time, so such a query
        // gets a new time on every parse.
        super(readTimestamp(doc));
        code = text(doc, QueryField.QUERY);
        projection = text(doc, QueryField.PROJECTION);
        sort = text(doc, QueryField.SORT);
        skip = number(doc, QueryField.SKIP);
        limit = number(doc, QueryField.LIMIT);
    }

    private static Instant readTimestamp(Document doc) {
        Object value = doc.get(QueryField.TIMESTAMP.getFieldValue());
        return value instanceof Number ? Instant.ofEpochMilli(((Number) value).longValue()) : Instant.now();
    }

    private static String text(Document doc, QueryField field) {
        Object value = doc.get(field.getFieldValue());
        // A missing key gives "", never null, so normalize and equals can call methods on every
        // text field.
        return value == null ? "" : value.toString();
    }

    /** Skip and limit are stored as strings by the editor and as numbers elsewhere. */
    private static int number(Document doc, QueryField field) {
        Object value = doc.get(field.getFieldValue());
        if (value instanceof Number)
            return ((Number) value).intValue();
        // For example " 25 " gives 25 and blank or missing gives 0; other text throws
        // NumberFormatException out of the constructor.
        return value == null || value.toString().isBlank() ? 0 : Integer.parseInt(value.toString().trim());
    }

    public String getCode() {
        return code;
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

    @Override
    public ItemType getKind() {
        return ItemType.QUERY;
    }

    @Override
    public String getContent() {
        // Skip and limit are written as numbers, so a later parse takes the Number branch in
        // number.
        return new Document(QueryField.QUERY.getFieldValue(), code)
                .append(QueryField.PROJECTION.getFieldValue(), projection)
                .append(QueryField.SORT.getFieldValue(), sort)
                .append(QueryField.LIMIT.getFieldValue(), limit)
                .append(QueryField.SKIP.getFieldValue(), skip)
                .append(QueryField.TIMESTAMP.getFieldValue(), getTimestamp().toEpochMilli()).toJson();
    }

    /** Trims the texts; an empty projection or sort ("{}", as the editor shows it) is stored as "". */
    @Override
    public void normalize() {
        code = code.strip();
        projection = emptyObjectToBlank(projection);
        sort = emptyObjectToBlank(sort);
    }

    private static String emptyObjectToBlank(String text) {
        String value = text.strip();
        // Whitespace is removed only for the test: "{ }" becomes "", while "{a: 1}" comes back
        // stripped but otherwise as typed.
        return value.replaceAll("\\s", "").equals("{}") ? "" : value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StandardQuery) || !super.equalsPlacement((QueryItem) obj))
            return false;
        StandardQuery other = (StandardQuery) obj;
        return code.equals(other.code) && projection.equals(other.projection) && sort.equals(other.sort)
                && skip == other.skip && limit == other.limit;
    }

    @Override
    public int hashCode() {
        // Only the inherited hash is used; code, projection, sort, skip and limit play no part in
        // it.
        return super.hashCode();
    }
}
