package t3.utils;

/**
 * A daemon thread with a name, so background work never keeps the program alive and shows up
 * readably in thread dumps.
 */
public class NamedThread extends Thread {

    public NamedThread(Runnable task, String name) {
        super(task, name);
        // Must be set before start; a started thread rejects it.
        setDaemon(true);
    }
}
