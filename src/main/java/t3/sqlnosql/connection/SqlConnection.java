/*
 * Holds the settings of one SQL connection and turns them into a JDBC URL, a login and the text
 * shown in the connection list. getJdbcUrl fills the server type's URL pattern with the host, port
 * and database. open hands that URL, with user and password properties, to DriverManager. Defaults
 * are a PostgreSQL server on localhost at its default port, with no database, user or password.
 */
package t3.sqlnosql.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

import app.utils.connman.ConnectionNode;
import t3.utils.security.password.SecurePassword;

/**
 * A saved SQL connection: server type, host, port, database and the user with its secret. It is
 * kept by the SQL connection store and opened over JDBC.
 */
public class SqlConnection extends ConnectionNode {

	private ServerType serverType = ServerType.POSTGRESQL;
	private String host = "localhost";
	/**
	 * Matches the default server type; a later setServerType does not move the port.
	 */
	private int port = ServerType.POSTGRESQL.getDefaultPort();
	private String database;
	private String user;
	private SecurePassword password = SecurePassword.empty();

	public ServerType getServerType() {
		return serverType;
	}

	public void setServerType(ServerType serverType) {
		this.serverType = serverType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public String getUsername() {
		return user;
	}

	public SecurePassword password() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = SecurePassword.of(password);
	}

	@Override
	public boolean hasStoredPassword() {
		return password.hasValue();
	}

	@Override
	public void clearPasswords() {
		password.clear();
	}

	public String getJdbcUrl() {
		return serverType.toUrl(host, port, database);
	}

	/**
	 * Opens a JDBC connection with the user and the decrypted secret.
	 */
	public Connection open() throws SQLException {
		Properties properties = new Properties();
		// Each property is set only when present, so the driver gets no user or password key
		// instead of an empty one.
		if (user != null) {
			properties.setProperty("user", user);
		}
		// The password's chars become a String here because Properties stores strings.
		password.ifPresent(chars -> properties.setProperty("password", new String(chars)));
		return DriverManager.getConnection(getJdbcUrl(), properties);
	}

	/**
	 * "user@host:port/database"; with withType the server type is put in front.
	 */
	public String getDescription(boolean withType) {
		// With user "app", host "db", port 5432 and database "sales" this gives
		// "app@db:5432/sales"; a blank user or database drops its part, giving "db:5432", and
		// withType puts the display name first, as in "PostgreSQL db:5432".
		String text = (StringUtils.isBlank(user) ? "" : user + "@") + host + ":" + port
				+ (StringUtils.isBlank(database) ? "" : "/" + database);
		return withType ? serverType + " " + text : text;
	}

	@Override
	public String describe(boolean withName) {
		return withName ? getName() + " (" + getDescription(false) + ")" : getDescription(false);
	}

	@Override
	public String getTypeLabel() {
		// Groups keep the inherited label; connections show their server type's display name.
		return isGroup() ? super.getTypeLabel() : serverType.toString();
	}
}
