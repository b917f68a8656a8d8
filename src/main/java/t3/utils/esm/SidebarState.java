/*
 * Keeps the sidebar preferences in one Properties map, loaded from the file when the object is
 * built and written back only by save(). instance() hands out one shared object per resolved file
 * path and builds a fresh one, re-reading the file, whenever that path differs from the one it
 * holds. The pane flag and the Settings arrays both read and write the same values map, so any
 * change stays in memory until save() is called. Read and write failures are only logged.
 */
package t3.utils.esm;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import t3.utils.LicenseFiles;

/**
 * The sidebar's remembered state (whether the My-resources pane is shown, split weights), kept in
 * {@code sidebar.properties} in the data folder.
 */
public class SidebarState {

    private static final String FILE_NAME = "sidebar.properties";
    private static final String PANE_SHOWN = "paneShown";
    /**
     * Shared object; instance() replaces it whenever the resolved path changes.
     */
    private static SidebarState instance;

    private final Path file;
    private final Properties values = new Properties();
    /**
     * One Settings view per state object; it reads and writes the enclosing values map.
     */
    private final Settings settings = new Settings();

    /** Named int arrays. */
    public class Settings {
        /**
         * Parses a comma-separated list such as "120, 80" into {120, 80}. A missing or blank
         * value, or any part that is not an integer ("120,x" or "1,,2"), gives defaultValue rather
         * than a partial array.
         */
        public int[] get(String key, int[] defaultValue) {
            String value = values.getProperty(key);
            if (value == null || value.isBlank())
                return defaultValue;
            try {
                return Arrays.stream(value.split(",")).mapToInt(v -> Integer.parseInt(v.trim())).toArray();
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /**
         * Null removes the key, so a later get returns its default. {120, 80} is stored as
         * "120,80", the form get reads back; an empty array is stored as "", which get treats as
         * blank.
         */
        public void put(String key, int[] value) {
            if (value == null)
                values.remove(key);
            else
                values.setProperty(key, String.join(",", Arrays.stream(value).mapToObj(Integer::toString).toList()));
        }
    }

    private SidebarState(Path file) {
        this.file = file;
        // With no file, values stays empty and every getter falls back to its default. A read
        // failure is logged and does not stop construction.
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                values.load(reader);
            } catch (IOException e) {
                Logger.warn(e, "Could not read " + file);
            }
        }
    }

    public static synchronized SidebarState instance() {
        Path file = LicenseFiles.resolve(FILE_NAME);
        // Comparing paths gives a changed location its own state; the replaced object's unsaved
        // changes are not written.
        if (instance == null || !instance.file.equals(file))
            instance = new SidebarState(file);
        return instance;
    }

    public boolean isPaneShown() {
        // The pane counts as shown until it is set otherwise; any stored text other than "true"
        // (in any case) reads as false.
        return Boolean.parseBoolean(values.getProperty(PANE_SHOWN, "true"));
    }

    public void setPaneShown(boolean shown) {
        values.setProperty(PANE_SHOWN, Boolean.toString(shown));
    }

    public Settings settings() {
        return settings;
    }

    public synchronized void save() {
        try {
            // The parent folder is created first so that a first save into a new folder succeeds;
            // toAbsolutePath keeps getParent from being null for a bare file name.
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                // Rewrites the whole file from the current values.
                values.store(writer, null);
            }
        } catch (IOException e) {
            Logger.warn(e, "Could not save " + file);
        }
    }
}
