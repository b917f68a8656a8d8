package app.utils.connman;

import com.thoughtworks.xstream.XStream;

import java.util.stream.Collectors;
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
		return Stream.of(authentication.getPassword(), authentication.getAwsSessionToken(),
				settings.getTlsCertificatePassword(), settings.getProxyPassword());
	}

	@Override
	public boolean hasStoredPassword() {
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
		final int end = servers.indexOf(':');
		return end < 0 ? servers : servers.substring(0, end);
	}

	private String describeServers() {
		final String uri = settings.getUri();
		if (uri != null && !uri.isEmpty()) {
			final String hosts = uri.replaceFirst("^[a-z+]+://", "").replaceFirst("^[^@/]*@", "");
			return hosts.replaceFirst("[/?].*$", "");
		}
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
		return isGroup() ? super.getTypeLabel() : "MongoDB";
	}

	public static void registerConverters(XStream xstream) {
		xstream.alias("mongoConnection", MongoConnection.class);
	}

	/** The category the connection is filed under, or null. */
	private t3.utils.categories.CollectionCategory category;

	public t3.utils.categories.CollectionCategory getCategory() {
		return category;
	}
}
