/*
 * Reads, writes and tracks a connection list file that lives in the license files directory.
 * readConnections looks for the current-format file and otherwise falls back to the first existing
 * legacy file. Legacy data is migrated if needed and rewritten in the current format, and nodes
 * flagged as modified are saved again. Every read or save records its result as the last known
 * list, and listeners are told only when that list really changes. Merge, remove and replace each
 * re-read the file, change the list and write it back whole, while subclasses supply the legacy
 * file list, the migration step and the upgrade message.
 */
package t3.utils.connman.store;

import com.google.common.collect.ImmutableList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.ConnectionListRepair;
import t3.utils.LicenseFiles;
import app.utils.connman.ConnectionNode;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.keystore.KeyStoreType;
import t3.utils.keystore.PasswordConverter;

public abstract class ConnectionStore {
	public static final int CURRENT_VERSION = 41;
	/**
	 * Highest file number still treated as the legacy format; when the highest matching file is at
	 * or below it, readConnections runs migrateConnections.
	 */
	private static final int LEGACY_VERSION_LIMIT = 36;
	/**
	 * Number built into the current file name; a matching file with a higher number was written by
	 * a newer application.
	 */
	private static final int FORMAT_VERSION = 100;

	/**
	 * Marker text encrypted into every saved archive; isKeyValid decrypts the stored copy and
	 * compares it with this text.
	 */
	private static final String STORAGE_KEY_TEXT = "Studio3T.connection.storageINFO";
	private static final byte[] STORAGE_KEY_BYTES = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Static, so the dialog opens at most once per process across all store instances and
	 * subclasses.
	 */
	private static boolean upgradeWarningShown = false;
	/**
	 * Per subclass flag; a class missing from the map counts as not yet warned.
	 */
	private static Map warnedClasses = new HashMap<>();

	protected final Shell shell;
	private final Pattern fileNamePattern;
	private final String fileNameFormat;
	/**
	 * List from the most recent read or save, replaced by an empty list after any failure; it is
	 * compared against new results to decide whether listeners fire.
	 */
	private List lastKnown = new ArrayList<>();
	private final List listeners = new ArrayList<>();

	public ConnectionStore(Shell shell, String fileNameBase, String fileNameExtension) {
		this.shell = shell;
		// For a base "x.v" and extension ".list", this matches "x.v100.list" and captures "100";
		// the format string rebuilds the same name from 100.
		fileNamePattern = Pattern.compile(Pattern.quote(fileNameBase) + "(\\d+)" + Pattern.quote(fileNameExtension));
		fileNameFormat = fileNameBase + "%d" + fileNameExtension;
	}

	protected Shell getShell() {
		return shell;
	}

	protected List getLegacyFiles() {
		return ImmutableList.of();
	}

	protected abstract String getUpgradeMessage();

	// warns once when a newer application has written a newer file format
	protected void showUpgradeWarning() {
		try {
			final Path newerFile = LicenseFiles.resolve(findNewerFileName());
			if (newerFile != null && Files.exists(newerFile)) {
				// After the first pass a class's entry is false, so later calls do nothing for
				// that class even when the newer file is still there.
				if ((boolean) warnedClasses.getOrDefault(getClass(), true)) {
					if (!upgradeWarningShown) {
						MessageDialog.openWarning(shell, "Upgrading this application is encouraged",
								getUpgradeMessage());
					}
					upgradeWarningShown = true;
					warnedClasses.put(getClass(), false);
				}
			}
		} catch (Exception ignore) {

		}
	}

	/**
	 * Takes the highest number among matching file names; for files v35 and v36 the maximum is 36,
	 * which is at most 36, so the result is true. With no matching file the maximum stays 0 and
	 * the result is also true, and numbers too large for an int are skipped by the catch.
	 */
	private boolean isLegacyFormat() {
		int max = 0;
		for (File file : FileUtils.listFiles(LicenseFiles.resolve("").toFile(), null, false)) {
			final Matcher matcher = fileNamePattern.matcher(file.getName());
			if (matcher.matches()) {
				try {
					final int number = Integer.parseInt(matcher.group(1));
					max = Math.max(max, number);
				} catch (Exception ignored) {
				}
			}
		}
		if (max <= LEGACY_VERSION_LIMIT) {
			return true;
		}
		return false;
	}

	/**
	 * Same scan as isLegacyFormat; with a v101 file present it returns the v101 name, with v100 as
	 * the highest it returns null.
	 */
	private String findNewerFileName() {
		int max = 0;
		for (File file : FileUtils.listFiles(LicenseFiles.resolve("").toFile(), null, false)) {
			final Matcher matcher = fileNamePattern.matcher(file.getName());
			if (matcher.matches()) {
				try {
					final int number = Integer.parseInt(matcher.group(1));
					max = Math.max(max, number);
				} catch (Exception ignored) {
				}
			}
		}
		if (max > FORMAT_VERSION) {
			return formatFileName(max);
		}
		return null;
	}

	private String formatFileName(int version) {
		return String.format(fileNameFormat, version);
	}

	protected Path getCurrentPath() {
		return LicenseFiles.resolve(formatFileName(FORMAT_VERSION));
	}

	public synchronized List readConnections() {
		try {
			showUpgradeWarning();
			Path path = getCurrentPath();
			boolean current = true;
			// Tries the legacy files in order; path ends on the first existing one, or on the last
			// candidate if none exists, which the next check then rejects.
			if (path == null || !Files.exists(path)) {
				current = false;
				for (Path p : (List<Path>) getLegacyFiles()) {
					try {
						path = p;
						if (Files.exists(p))
							break;
					} catch (InvalidPathException e) {
						Logger.warn(e, "Invalid legacy filename '" + p + "'.");
					}
				}
				if (path == null || !Files.exists(path)) {
					updateLastKnown(Collections.emptyList());
					return new ArrayList<>();
				}
			}
			// Only data read from a legacy file can need migration; the current file never does.
			final boolean legacyFormat = !current && isLegacyFormat();
			final List<ConnectionNode> connections = loadConnectionsFrom(path);
			boolean canceled = false;
			// Legacy data is written out in the current format right away; canceled marks that
			// this save already happened, so the modified-node save below is skipped.
			if (!current) {
				if (legacyFormat) {
					migrateConnections(connections);
				}
				saveConnections(connections);
				canceled = true;
			}
			// Nodes flagged as modified while loading are saved once and then have their flag
			// cleared, so the next read does not save them again.
			boolean modified = connections.stream().anyMatch(ConnectionNode::isModified);
			if (!canceled && modified) {
				List<ConnectionNode> modifiedNodes = connections.stream().filter(ConnectionNode::isModified)
						.collect(Collectors.toList());
				String nodeNamesList = "[" + modifiedNodes.stream().map(ConnectionNode::getName)
						.collect(Collectors.joining(",")) + "]";
				Logger.info("Updating " + modifiedNodes.size() + " connections. Connections: " + nodeNamesList);
				saveConnections(connections);
				modifiedNodes.forEach(ConnectionNode::clearModified);
			}
			updateLastKnown(connections);
			return connections;
		} catch (Exception e) {
			Logger.error(e, "Couldn't read connection list");
			if (getShell() != null) {
				MessageDialogs.showError(getShell(), "Error", "Couldn't read connection list", e);
			}
			updateLastKnown(Collections.emptyList());
			return new ArrayList<>();
		}
	}

	protected abstract void migrateConnections(List connections);

	// will not do any migrations
	public synchronized List parseConnections(Path path) throws IOException {
		// Unlike loadConnectionsFrom, this skips name repair and owner assignment and never writes
		// the file.
		final ResourceEntry entry = parseFile(path);
		return entry.getConnections();
	}

	/**
	 * May rewrite the current file, because finishLoading saves archives whose format version is
	 * below 16.
	 */
	public synchronized List loadConnectionsFrom(Path path) throws IOException {
		final ResourceEntry resourceEntry = parseFile(path);
		return finishLoading(resourceEntry);
	}

	private synchronized ResourceEntry parseFile(Path path) throws IOException {
		final ZipConnectionArchive connectionArchive = new ZipConnectionArchive();
		return connectionArchive.readArchive(FileUtils.readFileToByteArray(path.toFile()));

	}

	/**
	 * An empty list returns early, so nothing is saved; archives older than format 16 get names
	 * and order normalized and are saved before owner ids are filled in.
	 */
	private synchronized List finishLoading(ResourceEntry resourceEntry) {
		final List<ConnectionNode> connections = resourceEntry.getConnections();
		if (connections.isEmpty()) {
			return connections;
		}
		if (resourceEntry.getFormatVersion() < 16) {
			ConnectionListRepair.normalizeNames(connections);
			ConnectionListRepair.normalizeOrder(connections);
			saveConnections(connections);
		}
		assignKeys(connections);
		return connections;
	}

	/**
	 * Connections without an owner id get the local UUID from ConnectionTree; existing owners are
	 * kept.
	 */
	private void assignKeys(List connections) {
		for (ConnectionNode connection : (List<ConnectionNode>) connections) {
			if (connection.getOwnerId() == null) {
				connection.setOwnerId(ConnectionTree.getLocalUuid());
			}
		}
	}

	/**
	 * Replaces stored nodes whose UUID is a key in replacements and removes each used entry from
	 * the caller's map, then appends what is left as new nodes. For stored A,B and {B:B', C:C} the
	 * result is A,B',C and the map ends empty. Each key must equal its value's UUID, because
	 * removal uses the replacement's UUID, and the map must be mutable.
	 */
	public synchronized void mergeConnections(Map replacements) {
		if (replacements.isEmpty()) {
			return;
		}
		List connections = readConnections();
		connections.replaceAll((UnaryOperator<ConnectionNode>) c -> {
			ConnectionNode replacement = (ConnectionNode) replacements.getOrDefault(c.getUuid(), c);
			replacements.remove(replacement.getUuid());
			return replacement;
		});
		connections.addAll(replacements.values());
		saveConnections(connections);
	}

	/**
	 * Empty input returns without reading or saving; for each node only the first stored entry
	 * with its UUID is removed, and UUIDs that are not stored are ignored.
	 */
	public synchronized void removeConnections(List theNodes) {
		if (theNodes.isEmpty()) {
			return;
		}
		final List<ConnectionNode> connections = readConnections();
		for (ConnectionNode key : (List<ConnectionNode>) theNodes) {
			UUID uuid = key.getUuid();
			for (int i = 0; i < connections.size(); i++) {
				if ((connections.get(i)).getUuid().equals(uuid)) {
					connections.remove(i);
					break;
				}
			}
		}
		saveConnections(connections);
	}

	/**
	 * Encrypts the marker with the shared PasswordConverter and writes it into the archive with
	 * the list, truncating and replacing the whole file. Failures show an error dialog and reset
	 * the last known list instead of reaching the caller.
	 */
	public synchronized void saveConnections(List connections) {
		try {
			final Path path = getCurrentPath();

			final byte[] tmp = new ZipConnectionArchive().writeArchive(connections, PasswordConverter.getInstance()
					.encrypt(STORAGE_KEY_TEXT.toCharArray(), STORAGE_KEY_BYTES));

			try (final BufferedOutputStream is = new BufferedOutputStream(Files.newOutputStream(path))) {
				is.write( tmp );
			} catch (IOException ioe) {
				Logger.error(ioe, "Error saving connections to disk. Connections file may have been corrupted: " + path);
				throw ioe;
			}

			updateLastKnown(connections);

		} catch (Exception e) {
			MessageDialogs.showError(getShell(), "Error", "Couldn't store connection list", e);
			updateLastKnown(Collections.emptyList());

		}
	}

	@Deprecated
	public void editConnections(Consumer consumer) {
		ConnectionInfoMap connectionMap = new ConnectionInfoMap(this);
		readConnections().forEach((Consumer<ConnectionNode>) ci -> connectionMap.put(ci.getUuid(), ci));
		consumer.accept(connectionMap);
		saveConnections(new ArrayList(connectionMap.values()));
	}

	public boolean hasStoredConnections() {
		return getCurrentPath().toFile().exists()
				|| ((List<Path>) getLegacyFiles()).stream().anyMatch(p -> p.toFile().exists());
	}

	// checks whether the given key store can decrypt the stored marker text
	public boolean isKeyValid(PasswordConverter keyStore) {
		final byte[] theBytes = readStorageBytes();
		// With no stored file or no marker, only the default key store counts as valid.
		if (theBytes == null) {
			return keyStore.getKeyStoreType() == KeyStoreType.DefaultKeyStore;
		}
		final boolean oldActiveState = keyStore.isActive();
		// The key store is activated just for the decrypt, and its earlier active state is put
		// back afterwards.
		keyStore.setActive(true);
		final char[] storageInfo = keyStore.decrypt(theBytes, STORAGE_KEY_BYTES);
		keyStore.setActive(oldActiveState);
		// An empty or null result means this key store cannot read the marker.
		if (storageInfo == null || storageInfo.length == 0)
			return false;
		String storageText = new String(storageInfo);
		return (storageText.equals(STORAGE_KEY_TEXT));
	}

	/**
	 * Picks the file the same way readConnections does and returns the marker bytes from its
	 * archive, or null when no file exists or reading fails.
	 */
	private byte[] readStorageBytes() {
		Path path = getCurrentPath();
		if (path == null || !Files.exists(path)) {
			for (Path p : (List<Path>) getLegacyFiles()) {
				try {
					path = p;
					if (Files.exists(p))
						break;
				} catch (InvalidPathException e) {
					Logger.warn(e, "Invalid legacy filename '" + p + "'.");
				}
			}
		}
		if (path == null || !Files.exists(path)) {
			return null;
		}
		try {
			return new ZipConnectionArchive().readStorageInfo(FileUtils.readFileToByteArray(path.toFile()));
		} catch (IOException exception) {
			Logger.error(exception);
			return null;
		}
	}

	public void clearPasswords() {
		// The shared converter is active only while reading; each node's passwords are then
		// cleared and the list is written back.
		PasswordConverter.getInstance().setActive(true);
		final List connections = readConnections();
		PasswordConverter.getInstance().setActive(false);
		for (ConnectionNode connection : (List<ConnectionNode>) connections) {
			connection.clearPasswords();
		}
		saveConnections(connections);
	}

	public void deleteLegacyFiles() {
		for (Path p : (List<Path>) getLegacyFiles()) {
			if (Files.exists(p))
				try {
					Files.delete(p);
				} catch (Exception e) {
					// A failed delete is logged, and the remaining files are still tried.
					Logger.error("Could delete legacy connections file.", new Object[] { e });
				}
		}
	}

	public boolean hasLegacyFiles() {
		for (Path p : (List<Path>) getLegacyFiles()) {
			if (Files.exists(p))
				return true;
		}
		return false;
	}

	public void convertPasswords(PasswordConverter keyStore1, PasswordConverter keyStore2) {
		PasswordConverter old = PasswordConverter.getInstance();
		// The shared converter is switched to keyStore1 for the read and to keyStore2 for the
		// save, then set back to the instance found on entry.
		PasswordConverter.useKeyStore(keyStore1);
		final List connections = readConnections();
		for (ConnectionNode connection : (List<ConnectionNode>) connections) {
			connection.convertPasswords(keyStore1, keyStore2);
		}
		PasswordConverter.useKeyStore(keyStore2);
		saveConnections(connections);
		PasswordConverter.useKeyStore(old);
	}

	// notifies listeners only when the connections differ from the last known ones
	protected void updateLastKnown(Collection connections) {
		// isEqualCollection ignores order and compares counts of equal elements, and equal
		// collections have equal sizes, so the index loop stays in range. The loop then checks
		// each position with isEquivalentTo, so a changed order or changed node content still
		// counts as a change.
		if (CollectionUtils.isEqualCollection(lastKnown, connections)) {
			int i = 0;
			boolean same = true;
			for (ConnectionNode connection : (Collection<ConnectionNode>) connections) {
				if (!((ConnectionNode) lastKnown.get(i++)).isEquivalentTo(connection)) {
					same = false;
					break;
				}
			}
			if (same) {
				return;
			}
		}
		// A copy is kept so later changes to the caller's list do not alter the last known state.
		lastKnown = new ArrayList<>(connections);
		fireChangeListeners();
	}

	// The connection tree works with the last known list and these names for the changes.
	public synchronized List<ConnectionNode> getStoredNodes() {
		// Returns a copy, so callers may change it without touching lastKnown.
		return new ArrayList<>(lastKnown);
	}

	public void updateNodes(Map nodes) {
		mergeConnections(nodes);
	}

	public void removeNodes(List nodes) {
		removeConnections(nodes);
	}

	/**
	 * Overwrites the whole stored list with nodes and does not merge.
	 */
	public void replaceAllNodes(List nodes) {
		saveConnections(nodes);
	}

	public void addChangeListener(ConnectionsChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ConnectionsChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireChangeListeners() {
		// Iterates over a copy, so a listener may add or remove listeners during its callback
		// without a ConcurrentModificationException.
		final List copy = new ArrayList(listeners);
		for (Iterator iter = copy.iterator(); iter.hasNext();) {
			final ConnectionsChangeListener listener = (ConnectionsChangeListener) iter.next();
			listener.lastKnownConnectionInfosChanged();
		}
	}
}
