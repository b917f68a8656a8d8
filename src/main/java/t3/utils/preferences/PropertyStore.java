/*
 * Reads its file once, in the constructor, into a Properties object. get and put work only in
 * memory, and save writes the whole set back. All three methods lock the store, so threads can
 * share one store.
 */
package t3.utils.preferences;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.pmw.tinylog.Logger;

/** A named set of values kept in its own file of the data folder. */
public class PropertyStore {

	private final Path file;
	private final Properties values = new Properties();

	PropertyStore(Path file) {
		this.file = file;
		// A missing file gives an empty store. A read error is logged, not thrown, so the store
		// opens with whatever was read before the error.
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				values.load(reader);
			} catch (IOException e) {
				Logger.error(e, "Could not read " + file);
			}
		}
	}

	public synchronized String get(String key) {
		return values.getProperty(key);
	}

	public synchronized void put(String key, String value) {
		// The change is not written to the file until save is called. Properties rejects a null
		// key or value with a NullPointerException.
		values.setProperty(key, value);
	}

	public synchronized void save() {
		// Rewrites the whole file. A write error is logged, not thrown, so the caller cannot tell
		// that it failed.
		try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			values.store(writer, null);
		} catch (IOException e) {
			Logger.error(e, "Could not save " + file);
		}
	}
}
