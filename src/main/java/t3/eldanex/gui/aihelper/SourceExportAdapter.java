/*
 * Describes the panel's current sources for the source selector, reading the panel's connection
 * and sources on every call instead of copying them. Server and database names come from the first
 * CollectionRef when needed, and the database and collection names are null for an empty list.
 */
package t3.eldanex.gui.aihelper;

import java.util.List;

import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.export.Describable;
import t3.utils.export.source.CollectionRef;

class SourceExportAdapter implements Describable {

    final SourcePanel panel;

    SourceExportAdapter(SourcePanel panel) {
        this.panel = panel;
    }

    @Override
    public String getTitle() {
        return "AI Helper Sources";
    }

    @Override
    public String getServerName() {
        if (panel.connection != null)
            return panel.connection.getServer().getName();
        // Without a connection, the first source supplies the server name, or null when there are
        // no sources.
        return panel.sources.isEmpty() ? null : ((CollectionRef)panel.sources.get(0)).getServerName();
    }

    @Override
    public String getDatabaseName() {
        return panel.sources.isEmpty() ? null : ((CollectionRef)panel.sources.get(0)).getDatabaseName();
    }

    @Override
    public String getCollectionNames() {

        if (panel.sources.isEmpty()) return null;

        StringBuilder names = new StringBuilder();

        boolean wrote = false;

        // Joins the names with ", ", so sources a and b give "a, b".
        for (CollectionRef item : (List<CollectionRef>)panel.sources) {
            if (wrote) names.append(", ");

            wrote = true;

            names.append(item.getCollectionName());
        }

        return names.toString();
    }

    @Override
    public String getPlaceholder() {
        // The prompt to select collections appears only while no connection is set.
        return panel.connection == null ? "Select source collections" : null;
    }

    @Override
    public boolean isReadOnly() {
        // Read-only only when a connection exists, the READ_ONLY_LOCK feature is on and the
        // connection's server is read-only.
        return panel.connection != null ?
                AppConfig.hasFeature(Feature.READ_ONLY_LOCK)
                        && panel.connection.getServer().isReadOnly() : false;
    }
}
