package t3.utils.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only combo box of typed values, shown through a label function. When the items are set
 * with no selected value, the label of null (if any) is shown as a first, placeholder entry.
 */
public class ValueCombo<T> extends Composite {

    private final Combo combo;
    private final Function<T, String> labeler;
    private final List<Consumer<T>> listeners = new ArrayList<>();
    private List<T> values = Collections.emptyList();
    private boolean placeholder;
    /**
     * True only while listeners run for a selection made in the combo itself.
     */
    private boolean userChange;

    public ValueCombo(Composite parent, Function<T, String> labeler) {
        super(parent, SWT.NONE);
        this.labeler = labeler;
        setLayout(new FillLayout());
        combo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        // This is the only path that marks a change as the user's; select() fires with userChange
        // false.
        combo.addListener(SWT.Selection, e -> {
            userChange = true;
            try {
                fireChange();
            } finally {
                userChange = false;
            }
        });
    }

    public ValueCombo(Composite parent, List<T> items, Function<T, String> labeler) {
        this(parent, labeler);
        // No placeholder here: with nothing selected, the combo shows no entry. Listeners already
        // fire during construction.
        fill(items, null, false);
    }

    public ValueCombo(Composite parent, List<T> items, T selected, Function<T, String> labeler) {
        this(parent, labeler);
        setItems(items, selected);
    }

    /** Replaces the items and selects one; with null, the placeholder (label of null) is selected. */
    public void setItems(List<T> items, T selected) {
        fill(items, selected, true);
    }

    private void fill(List<T> items, T selected, boolean withPlaceholder) {
        // Copied, so later changes to the caller's list cannot shift indices against the combo's
        // entries.
        values = new ArrayList<>(items);
        combo.removeAll();
        // A labeler that returns null for null means no placeholder, even when nothing is
        // selected.
        String placeholderText = withPlaceholder && selected == null ? labeler.apply(null) : null;
        placeholder = placeholderText != null;
        if (placeholder) {
            combo.add(placeholderText);
        }
        for (T value : values) {
            combo.add(labeler.apply(value));
        }
        select(selected);
    }

    /** The selected value, or null. */
    public T getSelection() {
        // With a placeholder at combo index 0, values start at 1: combo index 3 gives
        // values.get(2).
        int index = combo.getSelectionIndex() - (placeholder ? 1 : 0);
        // The placeholder (index -1) or no selection (-1, or -2 with a placeholder) gives null.
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    /** Selects the value (null: the placeholder, or nothing) and tells the change listeners. */
    public void select(T value) {
        // Matches with equals; among duplicates the first one is selected.
        int index = values.indexOf(value);
        if (index >= 0) {
            combo.select(index + (placeholder ? 1 : 0));
        } else if (placeholder) {
            combo.select(0);
        } else {
            combo.deselectAll();
        }
        // Fires even when the selection did not change.
        fireChange();
    }

    /** Listeners get the new value after every change, made by the user or by select/setItems. */
    public void addChangeListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    /** True while change listeners run for a change the user made in the combo. */
    public boolean isUserChange() {
        return userChange;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        combo.setEnabled(enabled);
    }

    @Override
    public boolean setFocus() {
        return combo.setFocus();
    }

    private void fireChange() {
        T value = getSelection();
        // Iterates over a copy, so a listener may add listeners while being notified.
        for (Consumer<T> listener : new ArrayList<>(listeners)) {
            listener.accept(value);
        }
    }
}
