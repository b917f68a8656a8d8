package t3.utils.export;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.schema.SchemaCounts;

/** The types seen at a schema field, as a column would be chosen for them. */
public final class SqlColumnMapping {

	private SqlColumnMapping() {
	}

	/**
	 * Each type seen at the node with its share of the occurrences; a node without counts gives its
	 * own type with the whole share.
	 */
	public static List<Map.Entry<FieldType, Double>> getWeightedTypes(DocumentNode node) {
		List<Map.Entry<FieldType, Double>> weighted = new ArrayList<>();
		// The counts are looked up by class; a node without them gives null.
		SchemaCounts counts = (SchemaCounts) node.getAttribute(SchemaCounts.class).orElse(null);
		if (counts != null && !counts.typeCounts.isEmpty()) {
			// A share is a type's count over the sum of all counts: counts 3 and 1 give 0.75 and
			// 0.25. Counts summing to zero give NaN shares.
			double total = 0;
			for (Object count : counts.typeCounts.values()) {
				total += ((Number) count).doubleValue();
			}
			for (Object entry : counts.typeCounts.entrySet()) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
				weighted.add(new AbstractMap.SimpleEntry<>((FieldType) e.getKey(), ((Number) e.getValue()).doubleValue() / total));
			}
		} else {
			weighted.add(new AbstractMap.SimpleEntry<>(node.getType(), 1.0));
		}
		return weighted;
	}
}
