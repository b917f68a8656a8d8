package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** An area that pushes its neighbours apart, with an optional dimmed text in it. */
public class Spacer extends Composite {

    public Spacer(Composite parent, String text) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        if (text != null && !text.isEmpty()) {
            new Label(this, SWT.CENTER).setText(text);
        }
    }
}
