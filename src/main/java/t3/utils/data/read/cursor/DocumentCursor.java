package t3.utils.data.read.cursor;

import t3.utils.document.Document2;

/** Documents read one at a time from the server. */
public interface DocumentCursor {

    boolean hasNext();

    Document2 next();
}
