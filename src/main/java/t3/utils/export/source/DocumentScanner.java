package t3.utils.export.source;

import java.util.concurrent.CompletableFuture;

import org.bson.Document;

import app.utils.uuid.BsonConverter;
import t3.utils.NamedThread;
import t3.utils.document.ArrayField;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;
import t3.utils.document.FieldType;
import t3.utils.schema.SchemaCounts;
import t3.utils.schema.scan.context.SchemaScanTarget;

/**
 * Reads a sample of a collection's documents and merges them into one schema document: a node per
 * field path (embedded documents nested), each counting the types seen there ({@link SchemaCounts}).
 */
public class DocumentScanner {

	/** Receives the schema, the field mapping (none here) and the number of documents read. */
	public interface Callback {
		void scanned(RootDocument schema, Object mapping, long count);
	}

	/** Scans on a background thread; the future completes after the callback ran. */
	public CompletableFuture<Void> scan(SchemaScanTarget context, Callback callback, Object options) {
		// The future completes only after the callback returns. A RuntimeException, including one
		// from the callback, completes it exceptionally.
		CompletableFuture<Void> future = new CompletableFuture<>();
		new NamedThread(() -> {
			try {
				RootDocument schema = new RootDocument();
				long count = 0;
				// The sample size is passed as the find limit, and MongoDB reads every document
				// for a limit of 0.
				for (Document document : context.getConnection().getDatabase(context.getDatabaseName())
						.getCollection(context.getCollectionName()).find().limit(context.getSampleSize())) {
					merge(schema, BsonConverter.asRootField(document));
					count++;
				}
				// The mapping is always null here.
				callback.scanned(schema, null, count);
				future.complete(null);
			} catch (RuntimeException e) {
				future.completeExceptionally(e);
			}
		}, "DocumentScanner::" + context.getCollectionName()).start();
		return future;
	}

	private static void merge(FieldNode schema, FieldNode document) {
		for (Object child : document.getChildren()) {
			DocumentNode node = (DocumentNode) child;
			DocumentNode target = schema.getChild(node.getName());
			if (target == null) {
				// The first document that has a path creates its node. An array field is typed
				// ARRAY whatever type the node reports.
				target = new FieldNode(schema, node.getName(), node instanceof ArrayField ? FieldType.ARRAY : node.getType());
				schema.addChild(target);
			}
			SchemaCounts counts = (SchemaCounts) target.getOrCompute(SchemaCounts.class, SchemaCounts::new);
			// A path holding a string in 3 documents and a number in 2 ends with counts 3 and 2
			// under those two types.
			counts.typeCounts.merge(node.getType(), 1L, (a, b) -> (Long) a + (Long) b);
			// Embedded documents are merged recursively. Arrays are counted, but their elements
			// are not merged.
			if (node instanceof FieldNode embedded && !(node instanceof ArrayField)) {
				merge((FieldNode) target, embedded);
			}
		}
	}
}
