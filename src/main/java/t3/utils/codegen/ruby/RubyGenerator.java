/*
 * Writes code for the Ruby driver. Documents become hash literals using => and nil, ObjectId
 * values become BSON::ObjectId calls, and dates become Time.iso8601 calls. The client is opened on
 * the target's database, so the collection is then looked up by its name alone. find chains each
 * option that is set, and both queries print every result with each.
 */
package t3.utils.codegen.ruby;

import java.util.List;

import org.bson.Document;

import t3.utils.codegen.DriverCodeGenerator;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.query.target.QueryTarget;

/** The Ruby driver. */
public class RubyGenerator extends DriverCodeGenerator {

	@Override
	public String getName() {
		return "Ruby";
	}

	private String collection(QueryTarget target) {
		return "require 'mongo'\n\nclient = Mongo::Client.new(" + uri(target) + ", database: " + string(target.getDatabaseName())
				+ ")\ncollection = client[" + string(target.getCollectionName()) + "]\n";
	}

	@Override
	protected String find(CollectionTarget target, Document filter, Document projection, Document sort) {
		StringBuilder code = new StringBuilder(collection(target))
				.append("result = collection.find(").append(literal(filter)).append(")");
		// Options are chained on one line, and only when set; zero or negative skip and limit are
		// omitted.
		if (projection != null) {
			code.append(".projection(").append(literal(projection)).append(")");
		}
		if (sort != null) {
			code.append(".sort(").append(literal(sort)).append(")");
		}
		if (target.getSkip() > 0) {
			code.append(".skip(").append(target.getSkip()).append(")");
		}
		if (target.getLimit() > 0) {
			code.append(".limit(").append(target.getLimit()).append(")");
		}
		return code.append("\nresult.each { |document| puts document }\n").toString();
	}

	@Override
	protected String aggregate(AggregationTarget target, List<Document> pipeline) {
		return collection(target) + "result = collection.aggregate("
				+ literal(pipeline) + ")\nresult.each { |document| puts document }\n";
	}

	@Override
	protected String entrySeparator() {
		return " => ";
	}

	@Override
	protected String nullLiteral() {
		return "nil";
	}

	@Override
	protected String objectId(String hex) {
		return "BSON::ObjectId(" + string(hex) + ")";
	}

	@Override
	protected String date(String iso) {
		// Time.iso8601 reads the UTC instant text written by the base class.
		return "Time.iso8601(" + string(iso) + ")";
	}
}
