/*
 * Renders a fixed string as a wrapping label inside the given parent.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;

/** A list entry of wrapping text. */
public class TextListItem implements ListElement {

    private final String text;

    public TextListItem(String text) {
        this.text = text;
    }

    @Override
    public void render(Composite parent) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        // The grid data fills its cell and grabs spare width but not height; it applies only when
        // the parent uses a GridLayout.
        label.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
    }
}
