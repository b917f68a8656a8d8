/*
 * Builds a FieldRefNode from a field reference, removing a leading dollar sign so the node gets
 * the bare field name.
 */
package t3.utils.explain.stages;

import java.util.List;

import org.bson.Document;

public class FieldRefStage extends t3.utils.explain.FieldArgumentStage {
	public FieldRefStage(t3.utils.explain.ExplainContext context, String fieldRef, Document parameters) {
		super(context, fieldRef, parameters);
	}

	@Override
	public List buildChildren() {
		String fieldName = getFieldRef();
		// Only one leading "$" is removed: "$price" becomes "price" and "$$ROOT" becomes "$ROOT".
		if (fieldName.startsWith("$")) {
			fieldName = fieldName.substring(1);
		}
		return List.of(new t3.utils.explain.stages.nodes.FieldRefNode(fieldName, this));
	}
}
