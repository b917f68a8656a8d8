package t3.schedule;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

/**
 * The "Schedule ends" widgets: Never / On radios, the end date picker and, on the interval panel
 * only, an end time field with its placeholder label.
 */
public class EndCondition {

    private Button neverButton;
    private Button onButton;
    private DateTime onDate;
    private DateTime onTime;
    private Label onLabel;

    public Button getNeverButton() {
        return neverButton;
    }

    /**
     * Any widget may be left unset; refresh copes with null for each.
     */
    public void setNeverButton(Button neverButton) {
        this.neverButton = neverButton;
    }

    public Button getOnButton() {
        return onButton;
    }

    public void setOnButton(Button onButton) {
        this.onButton = onButton;
    }

    /** The end date picker (always present). */
    public DateTime getOnDate() {
        return onDate;
    }

    public void setOnDate(DateTime onDate) {
        this.onDate = onDate;
    }

    /** The end time field; null except on the interval panel. */
    public DateTime getOnTime() {
        return onTime;
    }

    public void setOnTime(DateTime onTime) {
        this.onTime = onTime;
    }

    public Label getOnLabel() {
        return onLabel;
    }

    public void setOnLabel(Label onLabel) {
        this.onLabel = onLabel;
    }

    /** The end pickers are enabled only while "On" is selected. */
    public void refresh() {
        // Without an On button the pickers stay disabled. The label is never changed here.
        boolean on = onButton != null && onButton.getSelection();
        if (onDate != null) {
            onDate.setEnabled(on);
        }
        // Skipped outside the interval panel, where there is no time field.
        if (onTime != null) {
            onTime.setEnabled(on);
        }
    }
}
