/*
 * Writes Java for the synchronous driver. collection creates the client and the collection, and
 * every document is passed to Document.parse as a JSON string literal. find chains projection,
 * sort, skip and limit only for the options that are set. aggregate passes the stages as one list.
 * Both end with a loop that prints each result as JSON.
 */
package t3.utils.codegen.java;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.codegen.DriverCodeGenerator;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.query.target.QueryTarget;

/** The Java driver; documents are given as their JSON. */
public class JavaGenerator extends DriverCodeGenerator {

	@Override
	public String getName() {
		return "Java";
	}

	private String collection(QueryTarget target) {
		return "MongoClient client = MongoClients.create(" + uri(target) + ");\n"
				+ "MongoCollection<Document> collection = client.getDatabase(" + string(target.getDatabaseName()) + ").getCollection("
				+ string(target.getCollectionName()) + ");\n";
	}

	private String parse(Document document) {
		return "Document.parse(" + string(json(document)) + ")";
	}

	@Override
	protected String find(CollectionTarget target, Document filter, Document projection, Document sort) {
		StringBuilder code = new StringBuilder(collection(target))
				.append("FindIterable<Document> result = collection.find(").append(parse(filter)).append(")");
		if (projection != null) {
			code.append("\n        .projection(").append(parse(projection)).append(")");
		}
		if (sort != null) {
			code.append("\n        .sort(").append(parse(sort)).append(")");
		}
		// Zero or negative skip and limit are left out, so limit 0 produces no limit call.
		if (target.getSkip() > 0) {
			code.append("\n        .skip(").append(target.getSkip()).append(")");
		}
		if (target.getLimit() > 0) {
			code.append("\n        .limit(").append(target.getLimit()).append(")");
		}
		return code.append(";\nfor (Document document : result) {\n    System.out.println(document.toJson());\n}\n").toString();
	}

	@Override
	protected String aggregate(AggregationTarget target, List<Document> pipeline) {
		List<String> stages = new ArrayList<>();
		// Each stage gets its own indented line; an empty pipeline gives Arrays.asList() with no
		// arguments.
		pipeline.forEach(stage -> stages.add("\n        " + parse(stage)));
		return collection(target)
				+ "AggregateIterable<Document> result = collection.aggregate(Arrays.asList(" + String.join(",", stages)
				+ "));\nfor (Document document : result) {\n    System.out.println(document.toJson());\n}\n";
	}
}
