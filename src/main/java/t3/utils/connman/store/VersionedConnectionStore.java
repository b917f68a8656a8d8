/*
 * Connection store for files with a given name base and the .list extension in the license files
 * directory. It lists the older file names to fall back on, newest first, and its migration step
 * assigns a password cipher key to each connection. It also returns the non-container connections
 * from the connection manager's tree ordered by last access. Along the way it updates the license
 * store's stored count from a legacy recent.connections file, or resets it to zero when no
 * connection has been accessed.
 */
package t3.utils.connman.store;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.LicenseFiles;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionNode;
import app.utils.connman.MongoConnection;
import t3.utils.keystore.cipher.PasswordCipher;
import t3.utils.settings.LicenseStore;

public class VersionedConnectionStore extends ConnectionStore {
	public VersionedConnectionStore() {
		super(null, "studio3t.connections.v", ".list");
		// Reads at once so the last known list is filled; with no shell, a read error shows no
		// dialog.
		readConnections();
	}

	public VersionedConnectionStore( final boolean loadConnections ) {
		super(null, "studio3t.connections.v", ".list");
		if ( loadConnections )
			readConnections();
	}

	public VersionedConnectionStore(Shell shell, boolean loadConnections) {
		super(shell, "studio3t.connections.v", ".list");
		if (loadConnections) {
			readConnections();
		}
	}

	public VersionedConnectionStore(Shell shell, boolean loadConnections, String nameBase) {
		super(shell, nameBase, ".list");
		if (loadConnections) {
			readConnections();
		}
	}

	@Override
	protected List getLegacyFiles() {
		final List files = Lists.newArrayList();

		// newest legacy versions first
		for (int i = CURRENT_VERSION - 1; i >= 19; i--) {
			files.add(LicenseFiles.resolve("studio3t.connections.v" + i + ".list"));
		}
		files.add(LicenseFiles.resolve("studio3t.connections.v13.list"));

		files.add(LicenseFiles.resolve("connections.v12.list"));
		files.add(LicenseFiles.resolve("connections.v11.list"));
		files.add(LicenseFiles.resolve("connections.v10.list"));
		files.add(LicenseFiles.resolve("connections.v9.list"));
		files.add(LicenseFiles.resolve("connections.v8.list"));
		files.add(LicenseFiles.resolve("connections.v7.list"));
		files.add(LicenseFiles.resolve("connections.v6.list"));

		// The oldest names are found under the user's home configuration directory rather than
		// through LicenseFiles.
		final String home = System.getProperty("user.home");
		files.add(Paths.get(home, LicenseFiles.CONFIG_DIR, "connections.v5.list"));
		files.add(Paths.get(home, LicenseFiles.CONFIG_DIR, "connections.v4.list"));
		files.add(Paths.get(home, LicenseFiles.CONFIG_DIR, "connections.v3.list"));
		files.add(Paths.get(home, LicenseFiles.CONFIG_DIR, "connections.v2.list"));
		files.add(Paths.get(home, LicenseFiles.CONFIG_DIR, "connections.list"));

		return files;
	}

	@Override
	protected String getUpgradeMessage() {
		return "The format of the connection settings shared with other tools from your 3T suite "
				+ "has changed. You may still use this application in the current version but you"
				+ " won't be able to see any changes made with tools you already upgraded.";
	}

	/**
	 * Counts every line of the legacy recent.connections file, blank ones included; returns empty
	 * when the file is absent or cannot be read.
	 */
	private Optional countRecentConnections() {
		final Path recentConnectionsPath = LicenseFiles.resolve("recent.connections");

		if (recentConnectionsPath != null && Files.exists(recentConnectionsPath)) {
			try {
				final List<String> rcLines = FileUtils.readLines(recentConnectionsPath.toFile(),
						StandardCharsets.UTF_8);
				final int count = (int) rcLines.stream().filter(Objects::nonNull).count();

				return Optional.of(count);
			} catch (IOException exception) {
				Logger.error(exception, "Failed to read legacy read.connections file");
			}
		}

		return Optional.empty();
	}

	private void deleteRecentFile() {
		final Path recentConnectionsPath = LicenseFiles.resolve("recent.connections");

		if (recentConnectionsPath != null && Files.exists(recentConnectionsPath)) {
			try {
				Files.delete(recentConnectionsPath);
			} catch (IOException exception) {
				Logger.error(exception, "Failed to remove recent.connections file");
			}
		}
	}

	// non-container connections, most recently accessed first
	public List loadSortedConnections() {

		final Optional recentNum = countRecentConnections();

		// Reads the shared connection manager's tree, not this store's file.
		final var mappings = ConnectionManager.getInstance().getTree().getAllNodes()
				.stream().filter(Objects::nonNull)
				.filter(e -> (!e.getNode().isContainer()))
				.toList();

		// a legacy recent.connections file sets the stored count once (up to 8)
		//  and is then removed; otherwise the stored count is reset
		//  when no connection has been accessed yet
		if ( recentNum.isPresent() ) {
			
			final int num = (int) recentNum.get();		
			// Counts above 8 are not stored, but the file is deleted either way, so this branch
			// runs only once.
			if (num <= 8) {
				LicenseStore.getInstance().setStoredCount(num);
				LicenseStore.getInstance().save();
			}
			
			deleteRecentFile();
			
		} else {
			// Counts connections with a recorded last access; the stored count changes only when
			// it differs from this and this is zero.
			final int currNum = (int) mappings.stream()
					.filter(e -> ConnectionNode.loadLastAccessed(e.getNode().getLastAccessedKey()) != null)
					.count();
			
			if ( LicenseStore.getInstance().getStoredCount() != currNum) {
				if (currNum == 0) {
					LicenseStore.getInstance().setStoredCount(0);
					LicenseStore.getInstance().save();					
				}
			}
		}

		try {

			// Newest access first, with never-accessed connections last in their existing order;
			// for times 10:00, none and 12:00 the order becomes 12:00, 10:00, none.
			return mappings.stream().sorted((o1, o2) -> {
				final Instant d1 = ConnectionNode.loadLastAccessed(o1.getNode().getLastAccessedKey());
				final Instant d2 = ConnectionNode.loadLastAccessed(o2.getNode().getLastAccessedKey());

				if (d1 == null && d2 == null)
					return 0;

				if (d1 == null)
					return +1;

				if (d2 == null)
					return -1;

				return d2.compareTo(d1);
			}).collect(Collectors.toList());
		} catch (Exception ex) {
			Logger.error(ex, "Could not read sorted connections");
			return new ArrayList<>();
		}

	}

	@Override
	protected void migrateConnections(List connections) {
		for (MongoConnection mongoConnection : (List<MongoConnection>) connections) {
			PasswordCipher.getInstance().assignKey(mongoConnection);
		}
	}
}
