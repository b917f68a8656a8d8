package t3.sqlnosql.connection;

/**
 * The kinds of SQL server a connection can point to, with the JDBC URL form of each. Drivers are
 * on the class path for PostgreSQL and MariaDB/MySQL.
 */
public enum ServerType {
	POSTGRESQL("PostgreSQL", "jdbc:postgresql://%s:%d/%s", 5432),
	MARIADB("MariaDB", "jdbc:mariadb://%s:%d/%s", 3306),
	/**
	 * MySQL uses the MariaDB driver URL, since only the MariaDB driver is used for both.
	 */
	MYSQL("MySQL", "jdbc:mariadb://%s:%d/%s", 3306),
	ORACLE("Oracle", "jdbc:oracle:thin:@//%s:%d/%s", 1521);

	private final String displayName;
	private final String urlFormat;
	private final int defaultPort;

	ServerType(String displayName, String urlFormat, int defaultPort) {
		this.displayName = displayName;
		this.urlFormat = urlFormat;
		this.defaultPort = defaultPort;
	}

	/**
	 * With Oracle the database is the service name and stands where the user is shown.
	 */
	public boolean isOracle() {
		return this == ORACLE;
	}

	public int getDefaultPort() {
		return defaultPort;
	}

	String toUrl(String host, int port, String database) {
		return String.format(urlFormat, host, port, database == null ? "" : database);
	}

	@Override
	public String toString() {
		return displayName;
	}
}
