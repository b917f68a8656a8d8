/*
 * Pairs a document node with its source container, two counters that start at zero and a done flag
 * that starts false.
 */
package t3.utils.json.extended.parse;

import t3.utils.document.DocumentNode;
import t3.utils.document.ContainerField;

class FieldEntry
{
    DocumentNode field;
    ContainerField source;
    int index = 0;
    int count = 0;
    boolean done;

    FieldEntry(DocumentNode me, ContainerField src)
    {
        field = me;
        source = src;
        done = false;
    }

    /**
     * The flag is only ever set to true here; nothing in this class resets it.
     */
    public void markDone()
    {
        done = true;
    }
}
