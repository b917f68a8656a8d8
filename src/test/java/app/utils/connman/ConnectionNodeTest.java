package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.tree.NodeOrdering;
import t3.utils.ConnectionListRepair;
import t3.utils.connman.store.VersionedConnectionStore;

class ConnectionNodeTest {

	@TempDir
	Path home;

	private static MongoConnection node(String name, MongoConnection parent, boolean group) {
		MongoConnection node = new MongoConnection();
		node.setName(name);
		node.setGroup(group);
		node.setParentUuid(parent == null ? null : parent.getUuid());
		return node;
	}

	@Test
	void aDuplicateIsANewEntryWithTheSameSettings() {
		MongoConnection original = node("Orders", null, false);
		original.getSettings().setReplicaSetName("rs0");
		MongoConnection copy = (MongoConnection) original.duplicate();
		assertNotEquals(original.getUuid(), copy.getUuid());
		assertNotEquals(original, copy);
		assertEquals("rs0", copy.getSettings().getReplicaSetName());
		assertFalse(copy.isSameAsStored());
	}

	@Test
	void accessTimesAreKeptInTheDataFolderAndAConnectionNeverOpenedHasNone() {
		String previous = System.getProperty("eldanex.home");
		System.setProperty("eldanex.home", home.resolve("a").toString());
		try {
			checkAccessTimes();
		} finally {
			if (previous == null) {
				System.clearProperty("eldanex.home");
			} else {
				System.setProperty("eldanex.home", previous);
			}
		}
	}

	private void checkAccessTimes() {
		MongoConnection conn = node("Orders", null, false);
		VersionedConnectionStore storage = new VersionedConnectionStore(false);
		storage.saveConnections(List.of(conn));
		// read back from the saved list, whose time is no access
		List<ConnectionNode> read = storage.readConnections();
		assertNull(read.stream().filter(n -> n.getUuid().equals(conn.getUuid())).findFirst().get().getLastAccessed());

		Instant used = Instant.parse("2024-05-01T10:00:00Z");
		conn.setLastAccessed(used);
		System.setProperty("eldanex.home", home.resolve("b").toString());
		assertNull(ConnectionNode.loadLastAccessed(conn.getLastAccessedKey()));
		System.setProperty("eldanex.home", home.resolve("a").toString());
		assertEquals(used, ConnectionNode.loadLastAccessed(conn.getLastAccessedKey()));
	}

	@Test
	void oldListsAreOrderedParentsFirstWithUniqueSiblingNames() {
		MongoConnection folder = node("Prod", null, true);
		MongoConnection a = node(" Orders ", folder, false);
		MongoConnection b = node("Orders", folder, false);
		List<ConnectionNode> list = new ArrayList<>(List.of(a, b, folder));
		ConnectionListRepair.normalizeOrder(list);
		ConnectionListRepair.normalizeNames(list);
		assertEquals(List.of(folder, a, b), list);
		assertEquals("Orders", a.getName());
		assertEquals("Orders (2)", b.getName());
		assertEquals(folder.getUuidString(), b.getPathNode().getParentId());
		assertEquals(List.of(folder, a, b), NodeOrdering.order(List.of(b, a, folder)));
	}
}
