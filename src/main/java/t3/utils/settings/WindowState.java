package t3.utils.settings;

import org.eclipse.swt.graphics.Point;

/** The remembered size of one window, kept under its key in the {@link WindowStateStore}. */
public class WindowState {

	private final WindowStateStore store;
	private final String key;

	/**
	 * Package-private: instances are made by SettingsStore.windowState.
	 */
	WindowState(WindowStateStore store, String key) {
		this.store = store;
		this.key = key;
	}

	/**
	 * Returns defaultSize when nothing is saved or the saved text does not parse.
	 */
	public Point getSize(Point defaultSize) {
		return store.getSize(key, defaultSize);
	}

	public void setSize(Point size) {
		store.setSize(key, size);
	}
}
