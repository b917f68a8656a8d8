package t3.eldanex.gui.fields;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.CheckboxTreeViewer;

import t3.utils.document.DocumentNode;

/**
 * The check states of a field tree. Checking a field checks its embedded fields; a field whose
 * embedded fields are only partly checked shows grayed. After each change the callback receives
 * the checked fields.
 */
public class FieldCheckStates {

    private final CheckboxTreeViewer viewer;
    private final Consumer<List<DocumentNode>> callback;
    /**
     * Concurrent because addNode may run on any thread. Only refreshFilter touches the viewer.
     */
    private final Map<DocumentNode, CheckState> states = new ConcurrentHashMap<>();

    public FieldCheckStates(CheckboxTreeViewer viewer, Consumer<List<DocumentNode>> callback) {
        this.viewer = viewer;
        this.callback = callback;
    }

    /** Registers a field (any thread) with its embedded fields. */
    public void addNode(DocumentNode node, boolean checked) {
        states.put(node, checked ? CheckState.CHECKED : CheckState.UNCHECKED);
        for (Object child : node.getChildren()) {
            // Embedded fields take the parent's state; no parent summary is computed while adding.
            addNode((DocumentNode) child, checked);
        }
    }

    public void setChecked(DocumentNode node, boolean checked) {
        setState(node, checked ? CheckState.CHECKED : CheckState.UNCHECKED);
    }

    public void setState(DocumentNode node, CheckState state) {
        // Down first, then up: each ancestor's summary reads its children's new states.
        setDown(node, state);
        // Stops at the first ancestor that was never added, leaving it and all above it unchanged.
        for (DocumentNode parent = node.getParent(); parent != null && states.containsKey(parent); parent = parent.getParent()) {
            states.put(parent, summarize(parent));
        }
        refreshAll();
    }

    public CheckState getState(DocumentNode node) {
        return states.getOrDefault(node, CheckState.UNCHECKED);
    }

    private void setDown(DocumentNode node, CheckState state) {
        states.put(node, state);
        for (Object child : node.getChildren()) {
            setDown((DocumentNode) child, state);
        }
    }

    private CheckState summarize(DocumentNode parent) {
        boolean any = false;
        boolean all = true;
        for (Object child : parent.getChildren()) {
            CheckState state = getState((DocumentNode) child);
            any |= state != CheckState.UNCHECKED;
            all &= state == CheckState.CHECKED;
        }
        // Children CHECKED and UNCHECKED give GRAYED, as do two GRAYED children. A parent with no
        // children comes out CHECKED, because all stays true.
        return all ? CheckState.CHECKED : any ? CheckState.GRAYED : CheckState.UNCHECKED;
    }

    /** Shows the states in the tree and hands the checked fields to the callback. */
    public void refreshAll() {
        refreshFilter();
        List<DocumentNode> checked = new ArrayList<>();
        // Only fully checked fields are passed on, in map order, not tree order. Grayed fields are
        // left out.
        states.forEach((node, state) -> {
            if (state == CheckState.CHECKED) {
                checked.add(node);
            }
        });
        callback.accept(checked);
    }

    /** Shows the states of the fields the tree shows now (after filtering or expanding). */
    public void refreshFilter() {
        // A disposed tree is skipped, but refreshAll still calls the callback.
        if (viewer.getControl().isDisposed()) {
            return;
        }
        states.forEach((node, state) -> {
            viewer.setChecked(node, state != CheckState.UNCHECKED);
            viewer.setGrayed(node, state == CheckState.GRAYED);
        });
    }
}
