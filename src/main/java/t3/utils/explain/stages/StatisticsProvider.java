package t3.utils.explain.stages;

import java.util.function.Predicate;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.DocumentFormatter;
import app.utils.uuid.BsonConverter;
import t3.utils.bson.formatting.text.TextDocumentFormatter;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.explain.ExplainContext;

/**
 * Supplies size estimates for scan stages from collection statistics; every estimate returns -1
 * when the inputs or statistics are missing.
 */
interface StatisticsProvider {

	ExplainContext getStatisticsSource();

	// docs examined times the average object size, or -1 if unknown
	default long estimateCollectionSize(String namespace, String collectionName, long docsExamined) {
		// Zero or negative counts, including the -1 default for a missing docsExamined, give no
		// estimate.
		if (docsExamined <= 0) {
			return -1;
		}
		RootDocument collectionStats = fetchCollectionStats(namespace, collectionName);
		if (collectionStats == null || collectionStats.isEmpty()) {
			return -1;
		}
		DocumentNode avgObjSizeNode = collectionStats.getNode("avgObjSize");
		if (avgObjSizeNode == null || !(avgObjSizeNode.getValue() instanceof Number)) {
			return -1;
		}
		long avgObjSize = ((Number) avgObjSizeNode.getValue()).longValue();
		// For example, 200 documents with an average size of 50 bytes estimate to 10000 bytes.
		return docsExamined * avgObjSize;
	}

	// docs examined times the index size per document, or -1 if unknown
	default long estimateIndexSize(String namespace, String collectionName, String indexName, long docsExamined) {
		// A non-positive count is returned unchanged, so -1 stays -1 and 0 stays 0.
		if (docsExamined <= 0) {
			return docsExamined;
		}
		// Only statistics that list this index under indexSizes are accepted, otherwise null comes
		// back.
		RootDocument collectionStats = fetchStats(namespace, collectionName, (RootDocument stats) -> indexSizeNode(stats, indexName) != null);
		// Statistics given by the context skip that check, so the index is looked for again here.
		if (collectionStats == null || collectionStats.isEmpty() || indexSizeNode(collectionStats, indexName) == null) {
			return -1;
		}
		long count = ((Number) collectionStats.getNode("count").getValue()).longValue();
		long indexSize = ((Number) indexSizeNode(collectionStats, indexName).getValue()).longValue();
		// Integer division happens first: an index of 1000 bytes over 300 documents gives 3 per
		// document, times 100 examined gives 300. A zero count divides by 1 instead.
		return docsExamined * (indexSize / (count != 0 ? count : 1));
	}

	// the indexSizes entry of the index, or null when the statistics do not list it
	default DocumentNode indexSizeNode(RootDocument stats, String indexName) {
		DocumentNode indexSizes = stats.getNode("indexSizes");
		return indexSizes == null ? null : indexSizes.getChild(indexName);
	}

	default RootDocument fetchCollectionStats(String namespace, String collectionName) {
		return fetchStats(namespace, collectionName, null);
	}

	DocumentFormatter formatter = new TextDocumentFormatter();

	default RootDocument fetchStats(String namespace, String collectionName, Predicate<RootDocument> requiredFields) {
		// A statistics document held by the context takes precedence over loading, and it skips
		// the required-field check.
		Document ns = getStatisticsSource().getStatisticsDocument();
		if (ns != null) {
			return BsonConverter.asRootField(ns);
		}
		// Loads statistics with 3000 as the last argument; a null result means no statistics.
		Pair ret = getStatisticsSource().getStatisticsLoader().loadStatistics(namespace, collectionName, 3000);
		if (ret == null) {
			return null;
		}
		RootDocument statistics = (RootDocument) ret.getFirst();
		if (requiredFields != null && !requiredFields.test(statistics)) {
			// required field missing, do not return anything
			return null;
		}
		Logger.debug(String.format("got statistics for %s.%s:\n%s", namespace, collectionName, formatter.format(statistics).text));
		return statistics;
	}
}
