/*
 * Receives the finished schema and whether it was imported.
 */
package t3.utils.schema;

import t3.utils.document.RootDocument;

public interface ScanListener {
    void schemaScanDone(RootDocument schemaDoc, boolean schemaImported);
}
