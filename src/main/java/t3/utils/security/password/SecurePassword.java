package t3.utils.security.password;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Consumer;
import java.util.function.Function;

import org.pmw.tinylog.Logger;

import t3.utils.keystore.PasswordConverter;

/**
 * A secret that is kept encrypted by the key store ({@link PasswordConverter}). Its characters are
 * only handed out for the duration of a call and wiped afterwards. A secret read from an old file
 * is kept as it was until a key is assigned to it.
 */
public final class SecurePassword implements Serializable {

	/**
	 * One shared generator supplies a fresh salt for every assignKey.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private byte[] salt;
	private byte[] cipher;
	/** A secret without a key yet, as read from an old file. */
	private char[] unkeyed;

	private SecurePassword() {
	}

	/**
	 * @return an empty secret.
	 */
	public static SecurePassword empty() {
		return new SecurePassword();
	}

	/**
	 * Encrypts the given characters with the current key store and wipes them.
	 */
	public static SecurePassword of(char[] password) {
		final SecurePassword result = new SecurePassword();
		// Null or empty input gives an empty secret, and the caller's array is then not wiped.
		if (password != null && password.length > 0) {
			result.unkeyed = password.clone();
			// If encryption fails, the copy stays in unkeyed and can still be used. The caller's
			// array is wiped either way.
			result.assignKey();
			Arrays.fill(password, '\0');
		}
		return result;
	}

	public boolean hasValue() {
		// An empty unkeyed array counts as no secret.
		return cipher != null || (unkeyed != null && unkeyed.length > 0);
	}

	/**
	 * Applies the function to the decrypted characters (empty when there is no secret or the key
	 * store cannot decrypt it) and wipes them afterwards.
	 */
	public <T> T applyPassword(Function<char[], T> function) {
		// reveal returns a copy of unkeyed or the decryption result, so the wipe below never
		// touches the stored secret.
		final char[] chars = reveal(PasswordConverter.getInstance());
		try {
			// The function must not keep the array, because it is zeroed whether apply returns or
			// throws.
			return function.apply(chars);
		} finally {
			Arrays.fill(chars, '\0');
		}
	}

	/**
	 * Calls the consumer with the decrypted characters if there is a secret.
	 */
	public void ifPresent(Consumer<char[]> consumer) {
		// A secret that the key store cannot decrypt still passes this check, so the consumer then
		// gets an empty array.
		if (hasValue()) {
			applyPassword(chars -> {
				consumer.accept(chars);
				return null;
			});
		}
	}

	/**
	 * Calls the consumer with the decrypted characters (empty when there is no secret) and wipes
	 * them afterwards.
	 */
	public void withChars(Consumer<char[]> consumer) {
		applyPassword(chars -> {
			consumer.accept(chars);
			return null;
		});
	}

	private char[] reveal(PasswordConverter keyStore) {
		if (unkeyed != null) {
			// A key-less secret takes precedence and is returned without using the key store.
			return unkeyed.clone();
		}
		final char[] chars = cipher == null ? null : keyStore.decrypt(cipher, salt);
		return chars == null ? new char[0] : chars;
	}

	/**
	 * Encrypts a secret that has no key yet with the current key store.
	 */
	public void assignKey() {
		if (unkeyed == null) {
			return;
		}
		// Each encryption gets a new 16-byte salt.
		final byte[] newSalt = new byte[16];
		RANDOM.nextBytes(newSalt);
		final byte[] encrypted = PasswordConverter.getInstance().encrypt(unkeyed, newSalt);
		// On failure the plain characters stay in unkeyed, so the secret is not lost and assignKey
		// can be tried again.
		if (encrypted != null) {
			salt = newSalt;
			cipher = encrypted;
			Arrays.fill(unkeyed, '\0');
			unkeyed = null;
		}
	}

	/**
	 * Decrypts the secret with one key store and encrypts it with the other.
	 */
	public void convert(PasswordConverter from, PasswordConverter to) {
		// Key-less secrets are left as they are; only encrypted ones move between key stores.
		if (cipher == null) {
			return;
		}
		final char[] chars = reveal(from);
		try {
			// The old salt is reused with the new key store. If the secret is dropped, cipher
			// becomes null while salt stays, and hasValue becomes false.
			final byte[] encrypted = chars.length == 0 ? null : to.encrypt(chars, salt);
			if (encrypted == null) {
				Logger.warn("A stored secret could not be converted to the new key store and is dropped");
			}
			cipher = encrypted;
		} finally {
			Arrays.fill(chars, '\0');
		}
	}

	/**
	 * Forgets the secret.
	 */
	public void clear() {
		if (unkeyed != null) {
			Arrays.fill(unkeyed, '\0');
		}
		unkeyed = null;
		salt = null;
		cipher = null;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the stored bytes, not the secret itself: the same password with different salts
		// is unequal.
		return o instanceof SecurePassword p && Arrays.equals(salt, p.salt) && Arrays.equals(cipher, p.cipher)
				&& Arrays.equals(unkeyed, p.unkeyed);
	}

	@Override
	public int hashCode() {
		// Equal objects have equal ciphers, so hashing only the cipher stays consistent with
		// equals.
		return Arrays.hashCode(cipher);
	}

	/**
	 * Writes secrets as "salt:cipher" in Base64 with the attribute keyed="true"; a secret without
	 * that attribute is an old unencrypted one. Secrets without a key are not written.
	 */
	public static void registerConverters(XStream xstream) {
		xstream.alias("securePassword", SecurePassword.class);
		xstream.registerConverter(new Converter() {
			@Override
			public boolean canConvert(Class type) {
				return type == SecurePassword.class;
			}

			@Override
			public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
				final SecurePassword password = (SecurePassword) source;
				// Both empty and key-less secrets produce an empty element without the attribute,
				// which reads back as an empty secret.
				if (password.cipher != null) {
					final Base64.Encoder base64 = Base64.getEncoder();
					writer.addAttribute("keyed", "true");
					writer.setValue(base64.encodeToString(password.salt) + ":" + base64.encodeToString(password.cipher));
				} else if (password.unkeyed != null) {
					Logger.warn("A secret without a key store key is not stored");
				}
			}

			@Override
			public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
				final SecurePassword password = new SecurePassword();
				final boolean keyed = "true".equals(reader.getAttribute("keyed"));
				final String value = reader.getValue();
				if (keyed) {
					// With limit 2 the text splits at the first colon. Base64 never contains a
					// colon, so the halves are the salt and the cipher.
					final String[] parts = value.split(":", 2);
					password.salt = Base64.getDecoder().decode(parts[0]);
					password.cipher = Base64.getDecoder().decode(parts[1]);
				} else if (!value.isEmpty()) {
					password.unkeyed = value.toCharArray();
				}
				return password;
			}
		});
	}
}
