package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.ReadPreference;
import com.mongodb.Tag;
import com.mongodb.TagSet;

import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.nodes.CollectionNode;
import t3.utils.nodes.DatabaseNode;

class ConnectionTest {

	private static MongoServer server;
	private static int port;

	@BeforeAll
	static void start() {
		server = MongoStandIn.start(0);
		port = server.getLocalAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.shutdownNow();
	}

	@Test
	void listsTheDatabasesOfTheServerNamedByTheConnection() {
		MongoConnection settings = new MongoConnection();
		settings.setName("Local");
		settings.getSettings().getServers().add(new ServerEntry("127.0.0.1", port));
		settings.getSettings().setReadPreference("secondaryPreferred");
		settings.getSettings().setTagSets(List.of(new TagSet(new Tag("dc", "east"))));
		Connection connection = new Connection(settings);
		try {
			// Inserting one document is what makes "shop" and "users" exist on the server, so the
			// listings below have something to find.
			connection.getDatabase("shop").getCollection("users").insertOne(new Document("name", "Ada"));
			assertTrue(connection.getDatabaseNames().contains("shop"));
			assertEquals(List.of("users"), connection.getCollectionNames("shop", false, false));
			assertTrue(connection.isCollectionLoaded("shop", "users"));
			assertEquals(4, connection.getServerVersion().getMajor());
			DatabaseNode shop = new DatabaseNode(connection, "shop");
			// The _id index is created with the collection, so it is the first index listed, under
			// the name "_id_".
			assertEquals("_id_", shop.findCollection("users").findIndexes(CollectionNode.INDEXES).getIndexes().get(0).get("name"));
			// Asking for a collection that does not exist yields null rather than an exception.
			assertNull(shop.findCollection("orders"));
		} finally {
			// The connection is closed even when an assertion above fails.
			connection.close();
		}
	}

	@Test
	void connectsWithAConnectionStringAndShowsItWithoutThePassword() {
		MongoConnection settings = new MongoConnection();
		settings.getSettings().setUri("mongodb://127.0.0.1:" + port + "/?readPreference=nearest");
		Connection connection = new Connection(settings);
		connection.getDatabase("crm").getCollection("leads").insertOne(new Document("x", 1));
		assertTrue(connection.getDatabaseNames().contains("crm"));
		connection.close();
		// Only getUri is read from this second connection, so the host it names is never queried.
		settings.getSettings().setUri("mongodb://ada:pw@db.example:27017/?authSource=crm");
		connection = new Connection(settings);
		// The password and the colon before it are dropped from the shown URI, while user, host,
		// port and options stay as written.
		assertEquals("mongodb://ada@db.example:27017/?authSource=crm", connection.getUri());
		connection.close();
	}

	@Test
	void readPreferenceKeepsItsTagSetsAndRefusesTagsWithPrimary() {
		MongoConnection settings = new MongoConnection();
		List<TagSet> tags = List.of(new TagSet(new Tag("dc", "east")), new TagSet());
		settings.getSettings().setTagSets(tags);
		settings.getSettings().setReadPreference("nearest");
		// The tag sets, including the empty one, pass unchanged into the nearest read preference.
		assertEquals(ReadPreference.nearest(tags), settings.getSettings().toReadPreference());
		settings.getSettings().setReadPreference("primary");
		// With tag sets still set, switching to primary makes the conversion throw, because
		// primary takes no tags.
		assertThrows(IllegalArgumentException.class, () -> settings.getSettings().toReadPreference());
	}

	@Test
	void aMissingTlsFileOrServerStopsTheConnection() {
		MongoConnection settings = new MongoConnection();
		// Settings that name no server fail at construction with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new Connection(settings));
		settings.getSettings().getServers().add(new ServerEntry("127.0.0.1", port));
		settings.getSettings().setTls(true);
		settings.getSettings().setTlsCaFile("/nonexistent/ca.pem");
		// A reachable server does not help when TLS is on and the CA file does not exist;
		// construction fails the same way.
		assertThrows(IllegalStateException.class, () -> new Connection(settings));
	}
}
