/*
 * Builds a labelled combo whose items are the keys of a map, and keeps its selection in line with
 * one field of the owning editor's settings. The constructor registers a refresher with the owner.
 * On each refresh, that refresher selects the item whose mapped value equals the current setting
 * and then calls the selection listener directly. Selection and focus handling are delegated to
 * separate listener objects, which receive this field and the owner.
 */
package app.eldanex.gui;

import com.google.common.collect.Lists;

import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.GridDataBuilder;

final class ComboField {
    /**
     * The label
     */
    private final Label label;
    /**
     * The combo
     */
    final Combo combo;

    final DocumentEditor owner;

    final String key;

    /**
     * Creates a labelled combo whose items are the keys of {@code values}; its selection follows
     * the owner's setting for {@code field}.
     *
     * @param parent parent
     * @param label label text
     * @param values maps each combo item text to its value
     */
    ComboField(
            final DocumentEditor owner,
            final Composite parent,
            final String label,
            final String field,
            final Map values,
            final String key) {
        this.owner = owner;
        this.key = key;
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(label);
        combo = (Combo) WidgetFactory.COMBO.create(parent);
        combo.setLayoutData(
                GridDataBuilder
                        .createFilled()
                        .setGrab(true, false)
                        .build());
        // Items are added in the map's iteration order, so each item's index depends on the kind
        // of map passed in.
        values.forEach((BiConsumer<String, Object>) (text, value) -> combo.add(text));
        ComboSelectionAdapter selectionListener = new ComboSelectionAdapter(this, owner, values, field);
        combo.addSelectionListener(selectionListener);
        combo.addFocusListener(new ComboFocusListener(this, owner));
        Runnable runnable = () -> {
            Object currentValue = owner.settings.get(field);
            // The first entry whose value equals the setting gives the item text, and that text's
            // index is selected; with no match, index 0 is selected. For example, with values A→1
            // and B→2 in that order and a setting of 2, B at index 1 is selected.
            combo.select(
                    ((Map<String, Object>) values).entrySet()
                            .stream()
                            .filter(entry -> Objects.equals(entry.getValue(), currentValue))
                            .map(Map.Entry<String, Object>::getKey)
                            .findFirst()
                            .map(item -> Lists.newArrayList(combo.getItems()).indexOf(item))
                            .orElse(0));
            // The listener is called with a null event, so its widgetSelected must not depend on
            // the event argument.
            selectionListener.widgetSelected(null);
        };
        owner.refreshers.add(runnable);
        // Running the refresher once here gives the combo the current setting right away.
        runnable.run();
    }

    void setEnabled(boolean enabled) {
        combo.setEnabled(enabled);
    }

    int getSelectedIndex() {
        return combo.getSelectionIndex();
    }
}
