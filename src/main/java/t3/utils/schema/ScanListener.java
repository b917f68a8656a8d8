package t3.utils.schema;

import t3.utils.document.Document2;

/**
 * Receives the merged schema once a scan finishes.
 */
public interface ScanListener {
    void schemaScanDone(Document2 schemaDoc, boolean schemaImported);
}
