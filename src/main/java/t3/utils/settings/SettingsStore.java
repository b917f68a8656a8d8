package t3.utils.settings;

/** The settings of the program, as the windows reach their remembered state. */
public class SettingsStore {

	/**
	 * Built eagerly when the class loads, so every caller shares one instance.
	 */
	private static final SettingsStore INSTANCE = new SettingsStore();

	public static SettingsStore instance() {
		return INSTANCE;
	}

	/**
	 * Each call wraps the shared window state store; nothing is cached per key.
	 */
	public WindowState windowState(String key) {
		return new WindowState(LicenseStore.getInstance().getWindowStateStore(), key);
	}
}
