/*
 * Writes PHP for the mongodb/mongodb library. Documents become PHP array literals through the base
 * class's literal, with the hooks switched to single quotes, => and square brackets. find collects
 * the options that are set into one options array, passed as a second argument. aggregate passes
 * the pipeline as a list of arrays. ObjectId values and dates become the library's BSON classes.
 */
package t3.utils.codegen.php;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.codegen.DriverCodeGenerator;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.query.target.QueryTarget;

/** The PHP library (mongodb/mongodb). */
public class PhpGenerator extends DriverCodeGenerator {

	@Override
	public String getName() {
		return "PHP";
	}

	private String collection(QueryTarget target) {
		return "<?php\nrequire 'vendor/autoload.php';\n\n$client = new MongoDB\\Client(" + uri(target) + ");\n"
				+ "$collection = $client->selectCollection(" + string(target.getDatabaseName()) + ", " + string(target.getCollectionName()) + ");\n";
	}

	@Override
	protected String find(CollectionTarget target, Document filter, Document projection, Document sort) {
		List<String> options = new ArrayList<>();
		if (projection != null) {
			options.add("'projection' => " + literal(projection));
		}
		if (sort != null) {
			options.add("'sort' => " + literal(sort));
		}
		if (target.getSkip() > 0) {
			options.add("'skip' => " + target.getSkip());
		}
		if (target.getLimit() > 0) {
			options.add("'limit' => " + target.getLimit());
		}
		// The options array is left out entirely when nothing is set; with an empty filter and
		// limit 5 alone the call is find([], ['limit' => 5]).
		return collection(target) + "$result = $collection->find("
				+ literal(filter) + (options.isEmpty() ? "" : ", [" + String.join(", ", options) + "]") + ");\n"
				+ "foreach ($result as $document) {\n    var_dump($document);\n}\n";
	}

	@Override
	protected String aggregate(AggregationTarget target, List<Document> pipeline) {
		return collection(target) + "$result = $collection->aggregate("
				+ literal(pipeline) + ");\nforeach ($result as $document) {\n    var_dump($document);\n}\n";
	}

	@Override
	protected String string(String text) {
		// Single-quoted PHP strings do not expand $ in values; quote escapes backslashes and the
		// single quote.
		return quote(text, '\'');
	}

	@Override
	protected String entrySeparator() {
		return " => ";
	}

	@Override
	protected String mapOpen() {
		return "[";
	}

	@Override
	protected String mapClose() {
		return "]";
	}

	@Override
	protected String objectId(String hex) {
		return "new MongoDB\\BSON\\ObjectId(" + string(hex) + ")";
	}

	@Override
	protected String date(String iso) {
		// The ISO instant text is parsed by DateTime and wrapped as a BSON UTC date.
		return "new MongoDB\\BSON\\UTCDateTime(new DateTime(" + string(iso) + "))";
	}
}
