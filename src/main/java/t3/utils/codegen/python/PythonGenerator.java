/*
 * Writes PyMongo code. Documents become Python dict literals with True, False and None, and dates
 * become datetime.fromisoformat calls. find passes its options as keyword arguments, with sort
 * written as a list of key-direction tuples. generate wraps the base result and prepends only the
 * imports that the finished code needs.
 */
package t3.utils.codegen.python;

import java.util.List;

import org.bson.Document;

import t3.utils.codegen.DriverCodeGenerator;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.query.target.QueryTarget;

/** PyMongo. */
public class PythonGenerator extends DriverCodeGenerator {

	@Override
	public String getName() {
		return "Python";
	}

	private String collection(CollectionTarget target) {
		return header(target) + "collection = client[" + string(target.getDatabaseName()) + "][" + string(target.getCollectionName()) + "]\n";
	}

	private String header(QueryTarget target) {
		return "from pymongo import MongoClient\n\nclient = MongoClient(" + uri(target) + ")\n";
	}

	@Override
	public String generate(QueryTarget target) {
		String code = super.generate(target);
		// Imports are chosen by searching the finished code, so super.generate must run first; the
		// datetime import is placed before the ObjectId one.
		return (code.contains("datetime.fromisoformat(") ? "from datetime import datetime\n" : "")
				+ (code.contains("ObjectId(") ? "from bson import ObjectId\n" : "") + code;
	}

	@Override
	protected String find(CollectionTarget target, Document filter, Document projection, Document sort) {
		StringBuilder code = new StringBuilder(collection(target)).append("result = collection.find(").append(literal(filter));
		if (projection != null) {
			code.append(", projection=").append(literal(projection));
		}
		if (sort != null) {
			code.append(", sort=[");
			// Each key becomes a tuple followed by a comma and a space, so {a: 1, b: -1} gives
			// [("a", 1), ("b", -1)] once the trailing separator is cut.
			sort.forEach((k, v) -> code.append("(").append(string(k)).append(", ").append(literal(v)).append("), "));
			if (!sort.isEmpty()) {
				// Removes the ", " after the last tuple; an empty sort has none, so it stays [].
				code.setLength(code.length() - 2);
			}
			code.append("]");
		}
		if (target.getSkip() > 0) {
			code.append(", skip=").append(target.getSkip());
		}
		if (target.getLimit() > 0) {
			code.append(", limit=").append(target.getLimit());
		}
		return code.append(")\nfor document in result:\n    print(document)\n").toString();
	}

	@Override
	protected String aggregate(AggregationTarget target, List<Document> pipeline) {
		// collection accepts only a CollectionTarget, so the aggregation writes its own collection
		// line after the shared header.
		return header(target) + "collection = client[" + string(target.getDatabaseName()) + "][" + string(target.getCollectionName())
				+ "]\nresult = collection.aggregate(" + literal(pipeline) + ")\nfor document in result:\n    print(document)\n";
	}

	@Override
	protected String trueLiteral() {
		return "True";
	}

	@Override
	protected String falseLiteral() {
		return "False";
	}

	@Override
	protected String nullLiteral() {
		return "None";
	}

	@Override
	protected String date(String iso) {
		// Instant text ends in Z, which is replaced with +00:00 for fromisoformat.
		return "datetime.fromisoformat(" + string(iso.replace("Z", "+00:00")) + ")";
	}
}
