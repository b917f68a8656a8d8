/*
 * Base tab panel that ties a server Connection to a content tab and keeps the tab's title, its log
 * line and the panel's read-only state in step with it. setConnection is the single entry that
 * updates read-only mode, notifies the listener and refreshes the title; restoreConnection calls
 * it after reopening a saved connection id. saveState writes the connection id and server version
 * that restoreConnection and supportsVersion later read back. appendLog composes the tab text, and
 * registerListeners re-renders it on LicenseStore changes and detaches when the panel is disposed.
 */
package t3.utils.widgets.tabs;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ContainerKind;
import t3.eldanex.mongodb.app.ServiceLocator;
import t3.utils.AppConfig;
import t3.utils.Feature;
import app.utils.connman.Connection;
import t3.utils.connman.version.ServerVersion;
import t3.utils.settings.LicenseListener;
import t3.utils.settings.LicenseStore;
import t3.utils.tabs.OptionsMap;
import t3.utils.tabs.ViewPart;
import t3.utils.widgets.WidgetUtils;

public abstract class ConnectionPanel extends TabPanel {

	private Connection connection;
	private Consumer connectionListener;
	/**
	 * Used when no Connection is held; it is set by restoreConnection or setConnectionId, and
	 * getConnectionId prefers the live connection's id.
	 */
	private UUID connectionId = null;
	/**
	 * True from setConnection only when the connection's settings are read-only and the
	 * READ_ONLY_LOCK feature is present.
	 */
	private boolean readOnly;

	public ConnectionPanel(Composite parent, int style, Connection connection) {
		super(parent, style);
		this.connection = connection;
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	public void setConnectionListener(Consumer listener) {
		this.connectionListener = listener;		
	}
	
	public UUID getConnectionId() {
		return this.connection != null ? this.connection.getId() : connectionId;
	}
	
	public void setConnection(Connection connection) {
		this.connection = connection;
		// A null connection leaves readOnly unchanged and skips the listener, but the title is
		// still refreshed.
		if (connection != null) {
			boolean lockFeatureEnabled = connection.getSettings().isReadOnly() && AppConfig.hasFeature(Feature.READ_ONLY_LOCK);
			this.readOnly = lockFeatureEnabled;
			if (nonNull(this.connectionListener)) {
				this.connectionListener.accept(connection);
			}
		}
		this.refreshTitle();
	}
	
	protected void refreshTitle() {
		ContentTab tab = getContentTab();
		if (WidgetUtils.isNullOrDisposed(tab)) {
			return;
		}
        StyledString current = tab.toStyledString();
        // Only a title that carries style ranges is copied into the hover, and the plain tooltip
        // is then cleared so that only one tip shows; a plain title keeps its existing tooltip.
        if (current != null && !current.isEmpty() && current.getStyleRanges().length > 0) {
        	tab.applyHover(current);
            tab.setToolTipText(null);
        }
	}

	public boolean isClosable() {
		return true;
	}
	
	public String getDatabaseName() {
		return null;
	}

	public String getCollectionName() {
		return null;
	}
	
	protected void setConnectionId(UUID connectionId) {
		this.connectionId = connectionId;
	}
	
	protected boolean isReadOnly() {
		return this.readOnly;
	}
	
	protected void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;;
	}
	
	protected void saveState(OptionsMap map) {
		Connection connection = this.getConnection();
		// These two keys are read back by restoreConnection and supportsVersion.
		map.put("connectionId", connection.getId().toString());
		map.put("serverVersion", connection.getServerInfo().getVersion());
	}
	
	protected void restoreState(OptionsMap map, Consumer after) {
		// Restore is deferred through runLater, and the callback runs only when a connection was
		// actually reopened.
		this.runLater(() -> {
			Connection target = restoreConnection(map);
			if (nonNull(target) && nonNull(after)) {
				after.accept(target);
			}
		});
	}

	protected Connection restoreConnection(OptionsMap map) {
		ServiceLocator server = AppWindow.instance().getServiceLocator();
		// Stored in the field first, so getConnectionId still answers after a failed restore.
		connectionId = UUID.fromString((String) map.get("connectionId"));
		if (server.isBlocked(connectionId)) {
			this.reportFailure();
			return null;
		}
		Connection result = server.openConnection(connectionId, false);
		if (nonNull(result)) {
			setConnection(result);
			return result;
		}
		// Opening failed, so the id is discarded from the locator before the failure is reported.
		server.discardConnection(connectionId);
		this.reportFailure();
		return null;
	}
	
	protected boolean supportsVersion(ServerVersion requested) {
		if (nonNull(this.connection)) {
			return this.connection.isServerAtLeast(requested);
		}
		// Without a live connection, the version comes from the saved view state; e.g. a stored
		// list [4, 2, 0] becomes ServerVersion.of(4, 2, 0), and any other shape or a missing state
		// throws IllegalStateException.
		OptionsMap map = ViewPart.current();
		if (isNull(map)) {
			throw new IllegalStateException();
		}
		if (map.get("serverVersion") instanceof List) {
			@SuppressWarnings("unchecked")
			List<Integer> list = (List<Integer>) map.get("serverVersion");
			if (nonNull(list) && list.size() == 3) {
				ServerVersion recovered = ServerVersion.of(list.get(0), list.get(1), list.get(2));
				return recovered.isAtLeast(requested);
			} else {
				throw new IllegalStateException();
			}
		} else {
			throw new IllegalStateException();
		}
	}

	public void logMessage(String text) {
		this.appendLog(text, ContainerKind.COLLECTION, "");
	}

	public void appendLog(String event, ContainerKind kind, String prefix) {
		ContentTab tab = this.getContentTab(); 
		if (WidgetUtils.isNullOrDisposed(tab)) {
			return;
		}
		// Builds the text as the prefix, then the timestamp, then, only with an active license,
		// the connection display prefix and a dot, then the formatted entry.
		StyledString message = new StyledString(prefix);
		message.append(this.timestampPrefix());
		if (LicenseStore.getInstance().isActive()) {
			message.append(Connection.getDisplayPrefix(this.getConnection(), this.getDatabaseName()));
			message.append(".");
		}
		message.append(Connection.formatLogEntry(this.getConnection(), this.getDatabaseName(), event, kind));
		tab.setStyledText(message);
		// Runs after the new text is set, so the hover reflects the updated styled title.
		this.refreshTitle();		
	}

	protected void showDefaultMessage() {
		this.logMessage(this.getCollectionName());
	}
	
	protected void registerListeners() {
		// Blank tab text gets the default collection message at once.
		if (StringUtils.isBlank(this.getContentTab().getText())) {
			this.showDefaultMessage();
		}
		// Re-renders the message only when the reported change contains showDbInCollectionTabs.
		LicenseListener trigger = t -> {
			if (t.contains("showDbInCollectionTabs")) {
				this.showDefaultMessage();
			}
		};
		LicenseStore store = LicenseStore.getInstance();
		store.addListener(trigger);
		// Removing the listener on dispose stops the shared store from calling back into a
		// disposed panel.
		this.addDisposeListener(e -> store.removeListener(trigger));
	}
}
