/*
 * Wraps ChoiceDialog's custom area in a one-column composite without margins. The caller's
 * optional control comes first and a check box goes under it. Each toggle copies the box's state
 * into a field, so it can still be read after the dialog has closed and its widgets are gone.
 */
package t3.utils.gui.dialogs;

import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A ChoiceDialog with a "Remember my choice" check box below the message.
 */
public class RememberedChoiceDialog extends ChoiceDialog {

    private boolean rememberChecked;

    @SuppressWarnings("rawtypes")
    public RememberedChoiceDialog(Shell parent, String title, Image image, String message, int imageType,
            String[] buttonLabels, int defaultIndex, Function customArea) {
        super(parent, title, image, message, imageType, buttonLabels, defaultIndex, customArea);
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        area.setLayout(layout);
        area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The parent applies the caller's function to this inner composite, or returns null when
        // no function was given.
        Control custom = super.createCustomArea(area);
        // Fill layout data is added only when the function set none, so a caller's own layout data
        // is kept.
        if (custom != null && custom.getLayoutData() == null) {
            custom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
        Button remember = new Button(area, SWT.CHECK);
        remember.setText("Remember my choice");
        remember.addListener(SWT.Selection, e -> rememberChecked = remember.getSelection());
        return area;
    }

    /** Whether the box was ticked when the dialog closed. */
    public boolean isRememberChecked() {
        return rememberChecked;
    }
}
