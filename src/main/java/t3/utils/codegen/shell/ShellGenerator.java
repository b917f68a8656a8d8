/*
 * Writes the query as mongo shell text from the strings the user typed, without parsing them, so
 * it needs no licence and keeps the user's own formatting. A use line selects the database. It is
 * followed by an aggregate or find call on the collection.
 */
package t3.utils.codegen.shell;

import org.eclipse.swt.widgets.Shell;

import t3.utils.codegen.CodeGenerator;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.query.target.QueryTarget;

/** The query as a shell command, its documents as typed; it needs no licence. */
public class ShellGenerator implements CodeGenerator {

	@Override
	public String getName() {
		return "MongoDB Shell";
	}

	@Override
	public boolean prepare(Shell shell) {
		return true;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public String generate(QueryTarget target) {
		if (target == null) {
			return "";
		}
		String name = target.getCollectionName();
		// A name that is a valid identifier uses dot access, such as db.orders; my-coll needs
		// db.getCollection("my-coll"), with its double quotes escaped.
		String collection = name.matches("[A-Za-z_$][\\w$]*") ? "db." + name
				: "db.getCollection(\"" + name.replace("\"", "\\\"") + "\")";
		String use = "use " + target.getDatabaseName() + ";\n";
		if (target instanceof AggregationTarget aggregation) {
			return use + collection + ".aggregate(" + orEmpty(aggregation.getPipeline(), "[]") + ")";
		}
		// Any target that is not an aggregation is written as a find.
		CollectionTarget find = (CollectionTarget) target;
		StringBuilder code = new StringBuilder(use).append(collection).append(".find(").append(orEmpty(find.getFilter(), "{}"));
		// The projection is find's second argument inside the same call; sort, skip and limit are
		// chained after the call closes.
		if (!isBlank(find.getProjection())) {
			code.append(", ").append(find.getProjection());
		}
		code.append(")");
		if (!isBlank(find.getSort())) {
			code.append(".sort(").append(find.getSort()).append(")");
		}
		if (find.getSkip() > 0) {
			code.append(".skip(").append(find.getSkip()).append(")");
		}
		if (find.getLimit() > 0) {
			code.append(".limit(").append(find.getLimit()).append(")");
		}
		return code.toString();
	}

	private static boolean isBlank(String text) {
		return text == null || text.isBlank();
	}

	private static String orEmpty(String text, String empty) {
		// Blank text gives the default ({} or []); other text has its surrounding whitespace
		// stripped.
		return isBlank(text) ? empty : text.strip();
	}
}
