/*
 * Keeps the task list in memory and mirrors it to an XML file through XStream. The constructor
 * loads the file once, and each save or remove rewrites the whole list and then runs every
 * listener. getInstance builds one shared store for the data folder on first use.
 */
package t3.utils.task;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.pmw.tinylog.Logger;

import t3.utils.LicenseFiles;
import t3.utils.XmlSerializer;
import com.thoughtworks.xstream.XStream;

import t3.utils.task.model.TaskDefinition;

/**
 * The saved tasks, kept in tasks.xml in the data folder. Listeners hear of every change.
 */
public class TaskStore {

    private static final String FILE_NAME = "tasks.xml";
    private static TaskStore instance;

    private final Path file;
    private final XStream xStream = XmlSerializer.createDefaultXStream();
    /**
     * Copy-on-write lists let getTasks and the listeners iterate while another thread saves, as
     * the scheduler does from its timer thread.
     */
    private final List<TaskDefinition> tasks = new CopyOnWriteArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    TaskStore(Path file) {
        this.file = file;
        load();
    }

    public static synchronized TaskStore getInstance() {
        if (instance == null) {
            instance = new TaskStore(LicenseFiles.resolve(FILE_NAME));
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!Files.exists(file)) {
            return;
        }
        try (InputStream in = Files.newInputStream(file)) {
            tasks.addAll((List<TaskDefinition>) xStream.fromXML(in));
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "Could not read the tasks from " + file);
            try {
                // An unreadable file is copied to tasks.xml.bak, because the next save replaces
                // tasks.xml with the list in memory.
                Files.copy(file, file.resolveSibling(FILE_NAME + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException copyError) {
                Logger.error(copyError, "Could not keep a copy of " + file);
            }
        }
    }

    private synchronized void save() {
        // Writing to a sibling .tmp file and then moving it over tasks.xml means a failed write
        // leaves the previous file in place.
        Path temp = file.resolveSibling(FILE_NAME + ".tmp");
        try {
            try (OutputStream out = Files.newOutputStream(temp)) {
                xStream.toXML(new ArrayList<>(tasks), out);
            }
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "Could not save the tasks to " + file);
        }
        // Listeners run even when writing failed, so views still show the change made in memory.
        listeners.forEach(Runnable::run);
    }

    public List<TaskDefinition> getTasks() {
        return new ArrayList<>(tasks);
    }

    public TaskDefinition find(UUID id) {
        return tasks.stream().filter(t -> t.getId().equals(id)).findFirst().orElse(null);
    }

    /** Adds the task, or stores its changes when it is saved already. */
    public void save(TaskDefinition task) {
        // contains uses the task's equals, so a task already in the list is not added twice and is
        // only written to disk again.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        save();
    }

    public void remove(TaskDefinition task) {
        tasks.remove(task);
        save();
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
