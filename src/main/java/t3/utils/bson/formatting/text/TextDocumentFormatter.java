package t3.utils.bson.formatting.text;

import app.utils.uuid.DocumentTextWriter;
import t3.utils.DocumentFormatter;
import t3.utils.document.RootDocument;

/**
 * Formats a document as indented mongo shell text.
 */
public class TextDocumentFormatter implements DocumentFormatter {

    @Override
    public Result format(RootDocument document) {
        // A new writer for each call; no writer is shared between documents.
        return new Result(new DocumentTextWriter().write(document));
    }
}
