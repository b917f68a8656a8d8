package t3.utils.export.gui;

import java.util.List;
import java.util.function.Consumer;

import t3.utils.export.ScanSettings;
import t3.utils.export.source.ConnectionSource;

/**
 * Finds the fields of a source and lets the user choose the ones to export.
 */
public interface FieldSelector {

    /**
     * Scans the fields again; the paths given are checked afterwards (all when null).
     */
    void scanFields(ScanSettings settings, Object storedFields);

    /**
     * As above, then calls onDone with the paths found.
     */
    void scanFields(ScanSettings settings, Object storedFields, Consumer onDone);

    /**
     * Takes the paths as an Object; FieldSelectorPanel casts it to a List of path strings.
     */
    void setFieldSelection(Object selection);

    void setSource(ConnectionSource source);

    void setActive(boolean active);

    /**
     * The checked paths, in list order.
     */
    List<String> getFieldSelection();
}
