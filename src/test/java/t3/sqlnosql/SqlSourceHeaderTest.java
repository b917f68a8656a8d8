/*
 * Starts a temporary PostgreSQL cluster and creates an orders table over JDBC. It then drives
 * SqlSourceHeader in a shell through connecting, finding the table in the loaded schema tree,
 * choosing it, disconnecting, and trying a refused port. The test is skipped when no PostgreSQL
 * install is found.
 */
package t3.sqlnosql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.sqlnosql.connection.SqlConnection;
import t3.sqlnosql.model.SchemaNode;
import t3.sqlnosql.ui.SqlSourceHeader;

class SqlSourceHeaderTest {

	@Test
	void connectsToPostgresAndChoosesATable() throws Exception {
		try (PostgresCluster pg = PostgresCluster.start()) {
			// The empty password works because the cluster uses trust authentication.
			try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:" + pg.port + "/postgres", "postgres", "");
					Statement s = c.createStatement()) {
				s.execute("CREATE TABLE orders (id int, item text)");
			}
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			try {
				SqlSourceHeader header = new SqlSourceHeader(shell, true);
				SqlConnection settings = new SqlConnection();
				settings.setPort(pg.port);
				settings.setDatabase("postgres");
				settings.setUser("postgres");
				header.connectTo(settings);
				assertNotNull(header.getJdbcConnection());

				// The table is looked up by name anywhere under the first schema root, and it is
				// expected to sit in the public schema.
				SchemaNode orders = find(header.getSchema().get(0), "orders");
				assertNotNull(orders);
				header.chooseTable(orders);
				assertEquals("public", header.getTable().getEnclosing(SchemaNode.Kind.SCHEMA));

				header.disconnect();
				assertNull(header.getTable());
				assertNull(header.getJdbcConnection());

				// A refused connection leaves the header disconnected.
				settings.setPort(1);
				// Only the port changes from the settings that worked above, and nothing is
				// expected to listen on port 1.
				assertThrows(SQLException.class, () -> header.connectTo(settings));
				assertNull(header.getConnection());
			} finally {
				shell.dispose();
			}
		}
	}

	/**
	 * Depth-first search by exact name. It returns the first match in child order, or null if
	 * there is none.
	 */
	private static SchemaNode find(SchemaNode node, String name) {
		if (node.getName().equals(name)) {
			return node;
		}
		for (SchemaNode child : node.getChildren()) {
			SchemaNode found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
