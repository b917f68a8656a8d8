package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The read preference mode. Tag sets may only be used with a mode other than primary.
 */
class ReadPreferenceSection {

    private static final String[] MODES = { "primary", "primaryPreferred", "secondary", "secondaryPreferred", "nearest" };

    private final Combo mode;
    private final AuthAndReadPreferenceEditor owner;

    ReadPreferenceSection(AuthAndReadPreferenceEditor owner, Composite parent) {
        this.owner = owner;
        new Label(parent, SWT.NONE).setText("Read preference:");
        mode = new Combo(parent, SWT.READ_ONLY);
        mode.setItems(MODES);
        mode.select(0);
        mode.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        mode.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> updateState(getState())));
    }

    String getState() {
        return mode.getText();
    }

    /**
     * Shows the mode and enables the tag sets as far as the mode and their check box allow.
     */
    void updateState(String state) {
        int index = java.util.Arrays.asList(MODES).indexOf(state == null || state.isEmpty() ? MODES[0] : state);
        mode.select(Math.max(index, 0));
        boolean tagsAllowed = mode.getSelectionIndex() > 0;
        WidgetUtils.setEnabled(owner.tagSets.getToggle(), tagsAllowed);
        WidgetUtils.setEnabledRecursively(owner.tagSets.getContent(), tagsAllowed && owner.tagSets.isSelected());
    }
}
