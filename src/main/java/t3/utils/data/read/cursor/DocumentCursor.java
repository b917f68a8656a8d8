package t3.utils.data.read.cursor;

import t3.utils.document.RootDocument;

/** Documents read one at a time from the server. */
public interface DocumentCursor {

    boolean hasNext();

    RootDocument next();

    /** Ends the read on the server; a reader that stops before the end calls it. */
    void close();
}
