package t3.utils.preferences;

import java.util.HashMap;
import java.util.Map;

import t3.utils.LicenseFiles;

/** The property stores of the program, one file "{name}.properties" each in the data folder. */
public class Preferences {

	private static final Preferences INSTANCE = new Preferences();

	private final Map<String, PropertyStore> stores = new HashMap<>();

	public static Preferences instance() {
		return INSTANCE;
	}

	public synchronized PropertyStore getPropertyStore(String name) {
		// One store per name, loaded on first request. The lock makes concurrent callers share the
		// same store.
		return stores.computeIfAbsent(name, n -> new PropertyStore(LicenseFiles.resolve(n + ".properties")));
	}
}
