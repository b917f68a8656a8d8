/*
 * Turns documents into CSV records. The column list is fixed on the first document, each column's
 * path is followed through nested documents, and the value found is turned into text by its type.
 * setOutput() must come before writeDocument(), as it creates the printer that both
 * writeDocument() and flush() use.
 */
package t3.utils.text.csv.io.writer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;

import t3.utils.export.units.CsvOptions;

/**
 * Writes documents as CSV rows through commons-csv: one column per chosen field path (the first
 * document's top-level fields when none were chosen), with a header row when asked for. Embedded
 * documents and arrays are written as relaxed extended JSON.
 */
public class CsvDocumentWriter {
    private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

    private final CsvOptions options;
    private CSVPrinter printer;
    private List<String> columns;

    public CsvDocumentWriter(CsvOptions options) {
        this.options = options;
        // Stays null when no fields were chosen, until the first document fills it.
        this.columns = options.fieldSelection;
    }

    public void setOutput(Writer out) throws IOException {
        CSVFormat format = CSVFormat.Builder.create()
                .setDelimiter(options.delimiter)
                .setQuote(options.quoteCharacter)
                .setRecordSeparator(options.unixLineEndings ? "\n" : "\r\n")
                .get();
        printer = new CSVPrinter(out, format);
    }

    public void writeDocument(Document document) throws IOException {
        if (columns == null) {
            // Taken once, so later documents with other keys still use the first document's
            // columns; their extra keys are dropped and missing ones read as null.
            columns = new ArrayList<>(document.keySet());
        }
        // The header is itself a record, so the count is zero only before the first row and the
        // header is printed once.
        if (options.addColumnHeaders && printer.getRecordCount() == 0) {
            printer.printRecord(columns);
        }
        List<String> row = new ArrayList<>(columns.size());
        for (String path : columns) {
            row.add(toText(valueAt(document, path)));
        }
        printer.printRecord(row);
    }

    public void flush() throws IOException {
        printer.flush();
    }

    private static Object valueAt(Document document, String path) {
        Object value = document;
        // Example: "address.city" reads "address", then "city" from that; if "address" is not a
        // document the value is null.
        for (String part : path.split("\\.")) {
            if (!(value instanceof Document)) {
                return null;
            }
            value = ((Document) value).get(part);
        }
        return value;
    }

    private String toText(Object value) {
        if (value == null) {
            return options.nullFieldsEmpty ? "" : "null";
        }
        if (value instanceof Document) {
            return ((Document) value).toJson(JSON);
        }
        if (value instanceof List) {
            // The list is wrapped so the JSON writer can encode it, then the {"v": prefix and the
            // closing brace are stripped, leaving array text such as [1, 2].
            return new Document("v", value).toJson(JSON).replaceFirst("^\\{\\s*\"v\"\\s*:\\s*", "").replaceFirst("\\s*}$", "");
        }
        if (value instanceof ObjectId) {
            return ((ObjectId) value).toHexString();
        }
        if (value instanceof Date) {
            // Instant.toString() gives ISO-8601 in UTC, e.g. "2020-01-01T00:00:00Z".
            return ((Date) value).toInstant().toString();
        }
        String text = value.toString();
        // Only plain values are escaped; JSON text, hex ids and dates come out unchanged.
        return options.escapeControlCharacters ? escape(text) : text;
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                // Backslashes are doubled so an escaped "\n" can be told apart from a literal
                // backslash followed by n.
                case '\\': sb.append("\\\\"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
