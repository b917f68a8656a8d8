package t3.common.net.proxy;

import java.net.Proxy;

/**
 * A proxy together with the user name and password it asks for.
 */
public class ProxySettings {

	private final Proxy proxy;
	private final String username;
	private final Secret password;

	public ProxySettings(Proxy proxy, String username, String password) {
		this.proxy = proxy;
		this.username = username;
		// The password is kept wrapped, so this class hands it out only as a Secret, never as a
		// bare String.
		this.password = new Secret(password);
	}

	public Proxy getProxy() {
		return proxy;
	}

	public String getUsername() {
		return username;
	}

	public Secret getPassword() {
		return password;
	}

	/** The proxy password as handed to the HTTP client. */
	public static class Secret {
		private final String value;

		/**
		 * Package-private, so only code in this package can make a Secret.
		 */
		Secret(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
