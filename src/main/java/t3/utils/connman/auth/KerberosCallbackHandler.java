package t3.utils.connman.auth;

import java.security.Security;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * The JAAS callback handler of Kerberos logins: it answers with the user name and password of the
 * connection being opened. It must be the JVM's default callback handler
 * ("auth.login.defaultCallbackHandler") for Kerberos connections to be made.
 */
public class KerberosCallbackHandler implements CallbackHandler {

    private static final String PROPERTY = "auth.login.defaultCallbackHandler";
    private static final Map<String, char[]> PASSWORDS = new ConcurrentHashMap<>();
    private static volatile String lastUser;

    /**
     * Makes this class the default callback handler, unless another one is configured.
     */
    public static void install() {
        // An existing setting is left as it is, so a handler configured elsewhere keeps
        // precedence.
        if (Security.getProperty(PROPERTY) == null) {
            Security.setProperty(PROPERTY, KerberosCallbackHandler.class.getCanonicalName());
        }
    }

    /**
     * Keeps the password of the user for the login the driver makes next.
     */
    public static void remember(String user, char[] password) {
        // lastUser is set even without a password, so the next login is answered with this name.
        lastUser = user;
        if (password != null) {
            // A copy is stored, so the caller may clear its own array afterwards. A null password
            // keeps any password stored earlier for this user.
            PASSWORDS.put(user, Arrays.copyOf(password, password.length));
        }
    }

    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        String user = lastUser;
        for (Callback callback : callbacks) {
            if (callback instanceof NameCallback name) {
                // The name proposed by the login wins only when a password is stored for it.
                // Otherwise the remembered user is given.
                user = name.getDefaultName() != null && PASSWORDS.containsKey(name.getDefaultName()) ? name.getDefaultName() : user;
                name.setName(user);
            } else if (callback instanceof PasswordCallback password) {
                // This uses the user picked by an earlier NameCallback in the same array. With no
                // user or no stored password, null is set.
                char[] secret = user == null ? null : PASSWORDS.get(user);
                password.setPassword(secret);
            } else {
                // Any other callback type fails the whole login.
                throw new UnsupportedCallbackException(callback);
            }
        }
    }
}
