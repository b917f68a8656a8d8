package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.TriStateBoolean;

/**
 * A check box with a third, unset state (shown greyed). Clicking it sets a definite value.
 */
public class TriStateCheckbox extends Composite {

    private final Button button;
    private TriStateBoolean value = TriStateBoolean.UNDEFINED;

    public TriStateCheckbox(Composite parent) {
        super(parent, SWT.NONE);
        // Zero margins, so the composite takes no more room than its button.
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        button = new Button(this, SWT.CHECK);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addSelectionListener(new ActionInvoker(this));
        show();
    }

    public Button getButton() {
        return button;
    }

    public TriStateBoolean getValue() {
        return value;
    }

    public void setValue(TriStateBoolean value) {
        // Null is taken as UNDEFINED.
        this.value = value == null ? TriStateBoolean.UNDEFINED : value;
        show();
    }

    /** Takes the state the user clicked the box into as the new value. */
    void invoke() {
        // UNDEFINED shows the box checked, so the first click from that state unchecks it.
        value = TriStateBoolean.fromBoolean(button.getSelection());
        show();
    }

    private void show() {
        // UNDEFINED shows checked and greyed, TRUE checked, FALSE unchecked.
        button.setGrayed(value == TriStateBoolean.UNDEFINED);
        button.setSelection(value != TriStateBoolean.FALSE);
    }
}
