/*
 * Writes C# for the .NET driver. collection opens a client and a BsonDocument collection, and
 * every document is passed as a JSON string literal to BsonDocument.Parse. find chains Project,
 * Sort, Skip and Limit only for the options that are set, then calls ToList and prints each
 * document. aggregate builds a BsonDocument array of the stages and runs it the same way.
 */
package t3.utils.codegen.csharp;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.codegen.DriverCodeGenerator;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.query.target.QueryTarget;

/** The .NET driver; documents are given as their JSON. */
public class CSharpGenerator extends DriverCodeGenerator {

	@Override
	public String getName() {
		return "C#";
	}

	private String collection(QueryTarget target) {
		return "var client = new MongoClient(" + uri(target) + ");\n"
				+ "var collection = client.GetDatabase(" + string(target.getDatabaseName()) + ").GetCollection<BsonDocument>("
				+ string(target.getCollectionName()) + ");\n";
	}

	private String parse(Document document) {
		return "BsonDocument.Parse(" + string(json(document)) + ")";
	}

	@Override
	protected String find(CollectionTarget target, Document filter, Document projection, Document sort) {
		StringBuilder code = new StringBuilder(collection(target))
				.append("var result = collection.Find(").append(parse(filter)).append(")");
		if (projection != null) {
			code.append("\n    .Project(").append(parse(projection)).append(")");
		}
		if (sort != null) {
			code.append("\n    .Sort(").append(parse(sort)).append(")");
		}
		// A skip or limit of zero or less counts as unset, so no call is written for it.
		if (target.getSkip() > 0) {
			code.append("\n    .Skip(").append(target.getSkip()).append(")");
		}
		if (target.getLimit() > 0) {
			code.append("\n    .Limit(").append(target.getLimit()).append(")");
		}
		return code.append("\n    .ToList();\nforeach (var document in result)\n{\n    Console.WriteLine(document);\n}\n").toString();
	}

	@Override
	protected String aggregate(AggregationTarget target, List<Document> pipeline) {
		List<String> stages = new ArrayList<>();
		// Each stage goes on its own indented line; an empty pipeline gives an empty array between
		// the braces.
		pipeline.forEach(stage -> stages.add("\n    " + parse(stage)));
		return collection(target)
				+ "var pipeline = new BsonDocument[] {" + String.join(",", stages) + "\n};\n"
				+ "var result = collection.Aggregate<BsonDocument>(pipeline).ToList();\n"
				+ "foreach (var document in result)\n{\n    Console.WriteLine(document);\n}\n";
	}
}
