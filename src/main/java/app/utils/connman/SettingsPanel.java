package app.utils.connman;

import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.connman.settings.ConnectionSettings;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.widgets.GridDataBuilder;

/**
 * The name of a connection and where its servers are: a list of host:port or a connection string.
 */
class SettingsPanel {

    private final Text name;
    private final Button serversButton;
    private final Button uriButton;
    private final Text servers;
    private final Text replicaSet;
    private final Text uri;
    private final Button readOnly;

    SettingsPanel(Composite parent) {
        name = field(parent, "Connection name:");
        serversButton = new Button(parent, SWT.RADIO);
        serversButton.setText("Servers");
        serversButton.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).build());
        serversButton.addSelectionListener(new NoOpSelectionListener(this));
        servers = field(parent, "Servers (host:port, ...):");
        replicaSet = field(parent, "Replica set name:");
        uriButton = new Button(parent, SWT.RADIO);
        uriButton.setText("Connection string (URI)");
        uriButton.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).build());
        uriButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> updateState()));
        uri = field(parent, "URI:");
        readOnly = new Button(parent, SWT.CHECK);
        readOnly.setText("Read-only connection");
        readOnly.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).build());
        readOnly.setEnabled(AppConfig.hasFeature(Feature.READ_ONLY_LOCK));
    }

    private static Text field(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setHint(300, -1).build());
        return text;
    }

    private void updateState() {
        boolean useUri = uriButton.getSelection();
        uri.setEnabled(useUri);
        servers.setEnabled(!useUri);
        replicaSet.setEnabled(!useUri);
    }

    Text getNameField() {
        return name;
    }

    void load(MongoConnection connection) {
        ConnectionSettings settings = connection.getSettings();
        name.setText(connection.getName() == null ? "New Connection" : connection.getName());
        boolean useUri = settings.getUri() != null && !settings.getUri().isBlank();
        uriButton.setSelection(useUri);
        serversButton.setSelection(!useUri);
        uri.setText(useUri ? settings.getUri() : "");
        servers.setText(settings.getServers().isEmpty() ? "localhost:27017"
                : settings.getServers().stream().map(ServerEntry::toString).collect(Collectors.joining(", ")));
        replicaSet.setText(settings.getReplicaSetName() == null ? "" : settings.getReplicaSetName());
        readOnly.setSelection(connection.isReadOnly());
        updateState();
    }

    /**
     * @throws IllegalArgumentException naming the field that cannot be read
     */
    void save(MongoConnection connection) {
        ConnectionSettings settings = connection.getSettings();
        connection.setName(name.getText().trim());
        connection.setReadOnly(readOnly.getSelection());
        settings.getServers().clear();
        if (uriButton.getSelection()) {
            MongoConnection.fromUri(uri.getText());
            settings.setUri(uri.getText().trim());
            return;
        }
        settings.setUri(null);
        for (String server : servers.getText().split(",")) {
            String entry = server.trim();
            if (entry.isEmpty()) {
                continue;
            }
            int colon = entry.lastIndexOf(':');
            try {
                settings.getServers().add(colon < 0 ? new ServerEntry(entry, 27017)
                        : new ServerEntry(entry.substring(0, colon), Integer.parseInt(entry.substring(colon + 1).trim())));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("The port of '" + entry + "' is not a number.");
            }
        }
        if (settings.getServers().isEmpty()) {
            throw new IllegalArgumentException("Please enter a server.");
        }
        settings.setReplicaSetName(replicaSet.getText().isBlank() ? null : replicaSet.getText().trim());
    }
}
