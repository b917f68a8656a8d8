package t3.eldanex.gui.data;

/** Receives the usage events of a window, such as the start of an update download. */
public interface DataProvider {

    /**
     * Takes any object; the events from DataEvents are plain strings.
     */
    void accept(Object event);
}
