package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog with a check box and a choice list below the message, e.g. "Apply to all" with
 * the scope to apply to. The list is enabled while the box is ticked.
 */
public class ExtendedChoiceDialog extends MessageDialog {

    private final String checkboxLabel;
    private final String[] comboItems;
    private final int comboDefaultIndex;
    private String rememberedValue;

    public ExtendedChoiceDialog(Shell parent, String title, String message, int imageType, String[] buttonLabels,
            int defaultIndex, String checkboxLabel, String[] comboItems, int comboDefaultIndex) {
        super(parent, title, null, message, imageType, defaultIndex, buttonLabels);
        this.checkboxLabel = checkboxLabel;
        this.comboItems = comboItems;
        this.comboDefaultIndex = comboDefaultIndex;
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new GridLayout(2, false));
        // Spans two columns of the dialog's grid so the row sits under the whole message.
        area.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Button checkbox = new Button(area, SWT.CHECK);
        checkbox.setText(checkboxLabel);
        Combo combo = new Combo(area, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setItems(comboItems);
        // An index out of range leaves the list with nothing chosen.
        if (comboDefaultIndex >= 0 && comboDefaultIndex < comboItems.length) {
            combo.select(comboDefaultIndex);
        }
        // The list starts disabled because the box starts unticked.
        combo.setEnabled(false);
        // Called on changes to both widgets, so the value follows the latest state. Ticking the
        // box with nothing chosen still gives null.
        Runnable update = () -> {
            combo.setEnabled(checkbox.getSelection());
            // Set only from selection events: if the box is never touched, the value stays null.
            rememberedValue = checkbox.getSelection() && combo.getSelectionIndex() >= 0 ? combo.getText() : null;
        };
        checkbox.addListener(SWT.Selection, e -> update.run());
        combo.addListener(SWT.Selection, e -> update.run());
        return area;
    }

    /** The item chosen in the list when the box was ticked as the dialog closed; otherwise null. */
    public String getRememberedValue() {
        // Read after open() returns; the field outlives the disposed widgets.
        return rememberedValue;
    }
}
