package app.schedule.dialog;

import org.eclipse.swt.widgets.Composite;

/** A plain container of the schedule editor; a recurrence panel keeps its PanelData as its data. */
class PanelComposite extends Composite {

    /**
     * This class adds nothing to Composite. The PanelData is stored as the widget's data.
     */
    PanelComposite(Composite parent, int style) {
        super(parent, style);
    }
}
