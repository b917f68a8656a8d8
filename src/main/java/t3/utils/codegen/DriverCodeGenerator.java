/*
 * Parses the query target's JSON text into BSON documents and hands them to the subclass's find or
 * aggregate, which write the code for one driver language. Subclasses build that code from the
 * helpers uri, json, string and literal. They override small hooks for quotes, map brackets,
 * booleans, null, ObjectId and dates to match their syntax. prepare and isAvailable tie every
 * driver language to the QUERY_CODE feature, so choosing one may first ask about the licence.
 */
package t3.utils.codegen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Shell;

import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.query.target.QueryTarget;

/**
 * Code for one language's driver: the query's documents are parsed from their JSON text and
 * written in the language's own syntax. Query code in a driver language is a licensed feature.
 */
public abstract class DriverCodeGenerator implements CodeGenerator {

	/**
	 * Relaxed mode writes numbers as plain JSON numbers rather than wrapped in extended-JSON type
	 * objects.
	 */
	private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

	@Override
	public boolean prepare(Shell shell) {
		return AppConfig.isAllowed(shell, Feature.QUERY_CODE);
	}

	@Override
	public boolean isAvailable() {
		return AppConfig.hasFeature(Feature.QUERY_CODE);
	}

	@Override
	public String generate(QueryTarget target) {
		if (target instanceof CollectionTarget find) {
			// A blank filter becomes an empty document, so every find call gets one; a blank
			// projection or sort becomes null, so subclasses leave that option out.
			return find(find, parse(find.getFilter()), blankToNull(find.getProjection()), blankToNull(find.getSort()));
		}
		if (target instanceof AggregationTarget aggregation) {
			String text = aggregation.getPipeline();
			// Wrapping the text as the value of field p lets Document.parse read a JSON array;
			// blank text becomes an empty pipeline, and [{"$match": {}}] gives one stage.
			List<Document> stages = Document.parse("{\"p\": " + (text == null || text.isBlank() ? "[]" : text) + "}")
					.getList("p", Document.class);
			return aggregate(aggregation, stages);
		}
		// Any other target, null included, yields no code.
		return "";
	}

	protected abstract String find(CollectionTarget target, Document filter, Document projection, Document sort);

	protected abstract String aggregate(AggregationTarget target, List<Document> pipeline);

	private static Document parse(String json) {
		return json == null || json.isBlank() ? new Document() : Document.parse(json);
	}

	private static Document blankToNull(String json) {
		return json == null || json.isBlank() ? null : Document.parse(json);
	}

	/** The connection string of the target's tab, without the password, as a string of the language. */
	protected String uri(QueryTarget target) {
		return string(target.getConnection().getUri());
	}

	protected static String json(Document document) {
		return document.toJson(JSON);
	}

	protected static String quote(String text, char quote) {
		// Backslashes are doubled before the quote is escaped, so the escapes added for the quote
		// are not doubled again; a"b with a double quote becomes "a\"b".
		return quote + text.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote) + quote;
	}

	/** A value as a literal of a language whose documents are maps. */
	protected String literal(Object value) {
		// Maps, org.bson.Document among them, are written entry by entry through the hooks, with
		// each value written recursively; lists recurse the same way but always use square
		// brackets.
		if (value instanceof Map<?, ?> map) {
			List<String> entries = new ArrayList<>();
			map.forEach((k, v) -> entries.add(string(k.toString()) + entrySeparator() + literal(v)));
			return mapOpen() + String.join(", ", entries) + mapClose();
		}
		if (value instanceof List<?> list) {
			List<String> items = new ArrayList<>();
			list.forEach(v -> items.add(literal(v)));
			return "[" + String.join(", ", items) + "]";
		}
		if (value instanceof String text) {
			return string(text);
		}
		if (value == null) {
			return nullLiteral();
		}
		if (value instanceof Boolean b) {
			return b ? trueLiteral() : falseLiteral();
		}
		if (value instanceof ObjectId id) {
			return objectId(id.toHexString());
		}
		if (value instanceof Date date) {
			return date(date.toInstant().toString());
		}
		// Numbers and any other remaining type fall back to toString, so 42 stays 42 and 1.5 stays
		// 1.5.
		return value.toString();
	}

	protected String string(String text) {
		return quote(text, '"');
	}

	protected String entrySeparator() {
		return ": ";
	}

	protected String mapOpen() {
		return "{";
	}

	protected String mapClose() {
		return "}";
	}

	protected String trueLiteral() {
		return "true";
	}

	protected String falseLiteral() {
		return "false";
	}

	protected String nullLiteral() {
		return "null";
	}

	protected String objectId(String hex) {
		return "ObjectId(" + string(hex) + ")";
	}

	protected String date(String iso) {
		return string(iso);
	}
}
