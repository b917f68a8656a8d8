package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Source column of the import: the tool a connection was found in, or the pasted or loaded
 * connection URIs.
 */
class SourceLabelProvider extends ColumnLabelProvider {
    final ImportDialog owner;

    SourceLabelProvider(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        ConnectionType type = ((ConnectionNode) element).getType();
        return type == null ? "Connection URI" : type.getName();
    }
}
