package t3.utils.gui;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A list of bold, clickable entries; clicking an entry that has an action passes the entry to the
 * consumer.
 */
public class ChoiceList extends Composite {

    public ChoiceList(Composite parent, List<ChoiceEntry> entries, Consumer<ChoiceEntry> onChoice) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // 2 pixels between entries.
        layout.verticalSpacing = 2;
        setLayout(layout);
        for (ChoiceEntry entry : entries) {
            // Each label makes its own container. That container is this list's direct child, so
            // it gets the layout data.
            BoldLabel label = new BoldLabel(this, entry, onChoice);
            // Every entry takes the full width of the list.
            label.container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
    }
}
