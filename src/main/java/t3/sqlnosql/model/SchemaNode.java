package t3.sqlnosql.model;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A catalog, schema or table of an SQL database, as read from the JDBC metadata. Levels the server
 * does not have (no catalogs, no schemas) are left out of the tree.
 */
public class SchemaNode {

	public enum Kind {
		CATALOG, SCHEMA, TABLE
	}

	private final Kind kind;
	private final String name;
	private final SchemaNode parent;
	private final List<SchemaNode> children = new ArrayList<>();

	private SchemaNode(Kind kind, String name, SchemaNode parent) {
		this.kind = kind;
		this.name = name;
		this.parent = parent;
	}

	/**
	 * Reads the tables and views of the connected database (system tables left out) into a tree
	 * of catalogs, schemas and tables.
	 */
	public static List<SchemaNode> read(Connection connection) throws SQLException {
		List<SchemaNode> roots = new ArrayList<>();
		DatabaseMetaData metaData = connection.getMetaData();
		// Narrowed to the connection's current catalog. JDBC treats a null catalog or schema
		// pattern as no narrowing, and only TABLE and VIEW types are asked for.
		try (ResultSet tables = metaData.getTables(connection.getCatalog(), null, "%", new String[] { "TABLE", "VIEW" })) {
			while (tables.next()) {
				String catalog = tables.getString("TABLE_CAT");
				String schema = tables.getString("TABLE_SCHEM");
				List<SchemaNode> level = roots;
				SchemaNode parent = null;
				// A null catalog or schema skips that level. Tables then hang under whatever level
				// exists, or become roots.
				if (catalog != null) {
					parent = child(level, Kind.CATALOG, catalog, null);
					level = parent.children;
				}
				if (schema != null) {
					parent = child(level, Kind.SCHEMA, schema, parent);
					level = parent.children;
				}
				level.add(new SchemaNode(Kind.TABLE, tables.getString("TABLE_NAME"), parent));
			}
		}
		return roots;
	}

	/**
	 * Merges rows by name through a linear search of the level. Rows (A, public, t1) and (A,
	 * public, t2) give one A, one public and two tables. The kind is not compared.
	 */
	private static SchemaNode child(List<SchemaNode> level, Kind kind, String name, SchemaNode parent) {
		for (SchemaNode node : level) {
			// The comparison is case-sensitive, so "Public" and "public" become two nodes.
			if (node.name.equals(name)) {
				return node;
			}
		}
		SchemaNode node = new SchemaNode(kind, name, parent);
		level.add(node);
		return node;
	}

	public Kind getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public SchemaNode getParent() {
		return parent;
	}

	public List<SchemaNode> getChildren() {
		return children;
	}

	public boolean isTable() {
		return kind == Kind.TABLE;
	}

	/**
	 * The name of the enclosing node of the given kind, or null.
	 */
	public String getEnclosing(Kind kind) {
		// Starts at the parent, so a node never matches its own kind. For a table without a schema
		// level, getEnclosing(SCHEMA) is null.
		for (SchemaNode node = parent; node != null; node = node.parent) {
			if (node.kind == kind) {
				return node.name;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
