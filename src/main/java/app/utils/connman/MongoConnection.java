/*
 * Holds a MongoDB connection's server settings, authentication and colour, and converts between
 * them and a connection string. fromUri parses a string and moves any login into the
 * authentication settings through moveUriPassword. It keeps the string only for SRV strings or
 * multi-host strings without a replica set; otherwise it turns the string into server entries and
 * options. toUri goes the other way, either rewriting a kept string with the authentication
 * settings or building one from the fields. The four secrets are cleared and converted together
 * through secrets().
 */
package app.utils.connman;

import com.mongodb.ConnectionString;
import com.mongodb.MongoCredential;
import com.mongodb.TagSet;
import com.mongodb.TaggableReadPreference;
import com.thoughtworks.xstream.XStream;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.eclipse.swt.graphics.Color;
import java.util.stream.Stream;

import t3.utils.connman.settings.AuthenticationSettings;
import t3.utils.connman.settings.ConnectionSettings;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.keystore.PasswordConverter;
import t3.utils.security.password.SecurePassword;

/**
 * A saved MongoDB connection: where the servers are, how to authenticate and how it is shown.
 */
public class MongoConnection extends ConnectionNode {

	private ConnectionSettings settings = new ConnectionSettings();
	private AuthenticationSettings authentication = new AuthenticationSettings();
	private ConnectionOptions appearance = new ConnectionOptions();
	private boolean readOnly;

	/**
	 * XStream calls readResolve after reading, so a stored entry without these elements gets
	 * defaults; a missing settings or authentication element marks the node modified, while a
	 * missing appearance does not.
	 */
	@Override
	protected Object readResolve() {
		if (settings == null) {
			settings = new ConnectionSettings();
			setModified();
		}
		if (authentication == null) {
			authentication = new AuthenticationSettings();
			setModified();
		}
		if (appearance == null) {
			appearance = new ConnectionOptions();
		}
		return super.readResolve();
	}

	public ConnectionSettings getSettings() {
		return settings;
	}

	public AuthenticationSettings getAuthentication() {
		return authentication;
	}

	public ConnectionOptions getAppearance() {
		return appearance;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public AuthenticationSettings.Mechanism authMechanism() {
		return authentication.getMechanism();
	}

	public String username() {
		return authentication.getUsername();
	}

	@Override
	public String getUsername() {
		return username();
	}

	public SecurePassword password() {
		return authentication.getPassword();
	}

	/**
	 * @return the database the user is defined in; "admin" when none is set.
	 */
	public String authSource() {
		// An empty string counts as unset, so both null and "" give "admin".
		final String source = authentication.getAuthSource();
		return source == null || source.isEmpty() ? "admin" : source;
	}

	public String serviceName() {
		return authentication.getServiceName();
	}

	public static String defaultServiceName() {
		return "mongodb";
	}

	public String realm() {
		return authentication.getRealm();
	}

	public String kdc() {
		return authentication.getKdc();
	}

	public boolean canonicalizeHostName() {
		return authentication.isCanonicalizeHostName();
	}

	public String awsSessionToken() {
		return authentication.getAwsSessionToken().applyPassword(String::new);
	}

	/**
	 * @return every secret of the connection.
	 */
	public Stream<SecurePassword> secrets() {
		// Feeds clearPasswords and convertPasswords, so any secret added to the settings must be
		// listed here to be cleared and converted too.
		return Stream.of(authentication.getPassword(), authentication.getAwsSessionToken(),
				settings.getTlsCertificatePassword(), settings.getProxyPassword());
	}

	@Override
	public boolean hasStoredPassword() {
		// Only the login password counts; a stored certificate or proxy password on its own gives
		// false.
		return password().hasValue();
	}

	@Override
	public void clearPasswords() {
		secrets().forEach(SecurePassword::clear);
	}

	@Override
	public void convertPasswords(PasswordConverter from, PasswordConverter to) {
		secrets().forEach(secret -> secret.convert(from, to));
	}

	/**
	 * @return the host of the first server.
	 */
	public String getHostName() {
		final String servers = describeServers();
		// Example: "h1:27017,h2" gives "h1"; text with no colon, such as "h1,h2", is returned
		// whole.
		final int end = servers.indexOf(':');
		return end < 0 ? servers : servers.substring(0, end);
	}

	private String describeServers() {
		final String uri = settings.getUri();
		if (uri != null && !uri.isEmpty()) {
			final String hosts = uri.replaceFirst("^[a-z+]+://", "").replaceFirst("^[^@/]*@", "");
			return hosts.replaceFirst("[/?].*$", "");
		}
		// Without a string, the server entries are joined with commas in list order.
		return settings.getServers().stream().map(ServerEntry::toString).collect(Collectors.joining(","));
	}

	@Override
	public String describe(boolean withName) {
		final String servers = describeServers();
		return withName ? getName() + " (" + servers + ")" : servers;
	}

	public String getDisplayName(boolean withServers) {
		return withServers ? describe(true) : getName();
	}

	@Override
	public String getTypeLabel() {
		// Folders keep the superclass label.
		return isGroup() ? super.getTypeLabel() : "MongoDB";
	}

	public static void registerConverters(XStream xstream) {
		xstream.alias("mongoConnection", MongoConnection.class);
	}

	@Override
	public Color getColor() {
		return appearance.getColor();
	}

	/**
	 * @return the open session of this connection, which closing ends (it is dropped from the
	 *         connection tree)
	 */
	public Session getSession() {
		// Each call returns a new Session whose close ends this connection's session by its uuid.
		return () -> ConnectionManager.getInstance().closeSession(getUuid());
	}

	/** An open use of a saved connection. */
	public interface Session {
		void close();
	}

	/**
	 * @param withPassword whether the password is written into the URI
	 * @return the connection as a "mongodb://" connection string
	 */
	public String toUri(boolean withPassword) {
		final String uri = settings.getUri();
		final String user = username();
		final boolean hasUser = user != null && !user.isEmpty();
		// X.509 and AWS authenticate without a user name, so they count as authentication even
		// when no user is set.
		final boolean certOrAws = authMechanism() == AuthenticationSettings.Mechanism.X509 || authMechanism() == AuthenticationSettings.Mechanism.MONGODB_AWS;
		final boolean auth = authMechanism() != AuthenticationSettings.Mechanism.NONE && (hasUser || certOrAws);
		// The login is "user@" or "user:password@", both parts encoded, and is empty when there is
		// no user or no authentication.
		final String login = !auth || !hasUser ? "" : encode(user)
				+ (withPassword && password().hasValue() ? ":" + encode(password().applyPassword(String::new)) : "") + "@";
		final String mechanism = MECHANISMS.get(authMechanism());
		if (uri != null && !uri.isBlank()) {
			if (!auth) {
				// Without authentication, the kept string is returned as it is, minus its password
				// unless withPassword is set.
				return withPassword ? uri : withoutPassword(uri);
			}
			// connecting applies the Authentication tab over the string's own login and auth options
			final Matcher parts = Pattern.compile("([a-z+]+://)(?:[^@/?]*@)?([^/?]*)/?([^?]*)\\??(.*)").matcher(uri.trim());
			// Group 1 is the scheme, 2 the hosts, 3 the database path and 4 the options.
			parts.matches();
			final boolean scram = authMechanism() == AuthenticationSettings.Mechanism.SHA256 || authMechanism() == AuthenticationSettings.Mechanism.SHA1;
			// SCRAM users are looked up in the auth source; every other mechanism uses
			// "$external".
			final List<String> options = new ArrayList<>(List.of("authSource=" + encode(scram ? authSource() : "$external"), "authMechanism=" + mechanism));
			Arrays.stream(parts.group(4).split("&")).filter(o -> !o.isEmpty() && !o.toLowerCase().startsWith("auth")).forEach(options::add);
			return parts.group(1) + login + parts.group(2) + "/" + parts.group(3) + "?" + String.join("&", options);
		}
		final StringBuilder text = new StringBuilder("mongodb://").append(login);
		text.append(describeServers()).append('/');
		final List<String> options = new ArrayList<>();
		if (auth) {
			// The database path carries the auth source, chosen the same way as in the kept-string
			// case.
			text.append(encode(authMechanism() == AuthenticationSettings.Mechanism.SHA256 || authMechanism() == AuthenticationSettings.Mechanism.SHA1 ? authSource() : "$external"));
			// A mechanism that has no entry in MECHANISMS adds no authMechanism option.
			if (mechanism != null) {
				options.add("authMechanism=" + mechanism);
			}
		}
		if (settings.getReplicaSetName() != null && !settings.getReplicaSetName().isBlank()) {
			options.add("replicaSet=" + encode(settings.getReplicaSetName()));
		}
		if (settings.isTls()) {
			options.add("tls=true");
		}
		if (settings.getReadPreference() != null && !settings.getReadPreference().isBlank()) {
			options.add("readPreference=" + settings.getReadPreference());
			// Each tag set becomes its own readPreferenceTags option, with its tags joined by
			// commas, such as "dc:ny,rack:1".
			for (TagSet set : settings.getTagSets()) {
				options.add("readPreferenceTags=" + StreamSupport.stream(set.spliterator(), false)
						.map(t -> encode(t.getName()) + ":" + encode(t.getValue())).collect(Collectors.joining(",")));
			}
		}
		return options.isEmpty() ? text.toString() : text + "?" + String.join("&", options);
	}

	/**
	 * Read in both directions: toUri maps a mechanism to its driver name, and moveUriPassword maps
	 * a driver name back to a mechanism.
	 */
	private static final Map<AuthenticationSettings.Mechanism, String> MECHANISMS = Map.of(
			AuthenticationSettings.Mechanism.SHA256, "SCRAM-SHA-256", AuthenticationSettings.Mechanism.SHA1, "SCRAM-SHA-1",
			AuthenticationSettings.Mechanism.KERBEROS, "GSSAPI", AuthenticationSettings.Mechanism.LDAP, "PLAIN",
			AuthenticationSettings.Mechanism.X509, "MONGODB-X509", AuthenticationSettings.Mechanism.MONGODB_AWS, "MONGODB-AWS",
			AuthenticationSettings.Mechanism.OIDC, "MONGODB-OIDC");

	private static String encode(String value) {
		// URLEncoder writes a space as "+" and a literal plus as "%2B", so only spaces become
		// "%20": "a b+c" becomes "a%20b%2Bc".
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * @return a connection to the servers, user and options of a "mongodb://" or
	 *         "mongodb+srv://" connection string; the password goes under the key store and out of
	 *         the kept string
	 * @throws IllegalArgumentException when the text is not a connection string
	 */
	public static MongoConnection fromUri(String uri) {
		final ConnectionString parsed = new ConnectionString(uri.trim());
		final MongoConnection connection = new MongoConnection();
		// The name is the host list as the string gives it, for example "h1:27017,h2:27018".
		connection.setName(String.join(",", parsed.getHosts()));
		connection.getSettings().setUri(uri.trim());
		// The string must be stored first, because moveUriPassword reads it from the settings.
		connection.moveUriPassword();
		// && binds tighter than ||, so SRV strings, or strings with several hosts and no replica
		// set, keep the string.
		if (uri.trim().startsWith("mongodb+srv:") || parsed.getHosts().size() > 1 && parsed.getRequiredReplicaSetName() == null) {
			return connection;
		}
		// From here the fields replace the string, so options other than replica set, TLS and read
		// preference are not kept.
		connection.getSettings().setUri(null);
		for (String host : parsed.getHosts()) {
			final int colon = host.lastIndexOf(':');
			// A colon counts as a port separator only after any closing bracket: "[::1]:27018"
			// gives host "[::1]" and port 27018, while "[::1]" gets 27017.
			final boolean hasPort = colon > 0 && host.indexOf(']') < colon;
			connection.getSettings().getServers().add(new ServerEntry(hasPort ? host.substring(0, colon) : host,
					hasPort ? Integer.parseInt(host.substring(colon + 1)) : 27017));
		}
		connection.getSettings().setReplicaSetName(parsed.getRequiredReplicaSetName());
		// getSslEnabled is null when the string does not mention TLS, and null reads as false.
		connection.getSettings().setTls(Boolean.TRUE.equals(parsed.getSslEnabled()));
		if (parsed.getReadPreference() != null) {
			connection.getSettings().setReadPreference(parsed.getReadPreference().getName());
			if (parsed.getReadPreference() instanceof TaggableReadPreference taggable) {
				connection.getSettings().setTagSets(taggable.getTagSetList());
			}
		}
		return connection;
	}

	private String withoutPassword(String uri) {
		return uri.replaceFirst("^([a-z+]+://[^:@/]*):[^@/]*@", "$1@");
	}

	/** The category the connection is filed under, or null. */
	private t3.utils.categories.CollectionCategory category;

	public t3.utils.categories.CollectionCategory getCategory() {
		return category;
	}

	/**
	 * Takes the login written into the connection string into the authentication settings; with a
	 * password, the login moves there out of the string, so that the key store keeps the password
	 * (a user left without it is refused by the driver).
	 */
	public void moveUriPassword() {
		final String uri = settings.getUri();
		if (uri == null || uri.isBlank()) {
			return;
		}
		// ConnectionString throws IllegalArgumentException for text that is not a connection
		// string.
		final MongoCredential credential = new ConnectionString(uri.trim()).getCredential();
		if (credential == null) {
			return;
		}
		authentication.setUsername(credential.getUserName());
		authentication.setAuthSource(credential.getSource());
		// A mechanism name that matches no entry, including an unset mechanism, falls back to
		// SHA256.
		authentication.setMechanism(MECHANISMS.entrySet().stream().filter(e -> e.getValue().equals(credential.getMechanism()))
				.map(Map.Entry::getKey).findFirst().orElse(AuthenticationSettings.Mechanism.SHA256));
		if (credential.getPassword() != null) {
			authentication.setPassword(SecurePassword.of(credential.getPassword()));
			settings.setUri(uri.trim().replaceFirst("^([a-z+]+://)[^@/?]*@", "$1"));
		}
	}
}
