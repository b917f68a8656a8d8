/*
 * Supplies a table cell's text for connection rows by calling each node's describe(false), and an
 * empty string for any other element.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ConnectionLabelProvider extends ColumnLabelProvider {

    final ConnectionCheckTable owner;

    ConnectionLabelProvider(ConnectionCheckTable owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        // Null elements fall in this branch too, since instanceof is false for null, so they show
        // an empty cell rather than failing.
        if (!(element instanceof ConnectionNode)) {
            return "";
        }
        else if (element instanceof MongoConnection) {
            return ((MongoConnection) element).describe(false);
        }
        else {
            return ((ConnectionNode) element).describe(false);
        }

    }
}
