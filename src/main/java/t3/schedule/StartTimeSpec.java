package t3.schedule;

import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

/** The "Schedule starts" widgets: a date picker, a time field and the time field's placeholder. */
public class StartTimeSpec {

    /**
     * All three widgets stay null until their setters are called.
     */
    private DateTime date;
    private DateTime time;
    /**
     * This is the label that stands in for the time field.
     */
    private Label label;

    /** The date picker (SWT.DATE). */
    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    /** The time field (SWT.TIME). */
    public DateTime getTime() {
        return time;
    }

    public void setTime(DateTime time) {
        this.time = time;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }
}
