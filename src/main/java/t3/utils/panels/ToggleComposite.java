/*
 * Puts a check box above an indented two-column composite and enables or disables every child of
 * that composite to match the box. A user click reaches onStateChanged through the selection
 * listener; a change made in code reaches it through setSelected. Subclasses add their controls to
 * content and may override onStateChanged.
 */
package t3.utils.panels;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * A check box and the controls it switches on and off.
 */
public class ToggleComposite extends Composite {

    protected final Button toggle;
    protected final Composite content;

    public ToggleComposite(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.create().margins(0, 0).build());
        setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        toggle = new Button(this, SWT.CHECK);
        // SWT sends no selection event when setSelection is called from code, so this listener
        // covers clicks only. This is why setSelected calls onStateChanged itself.
        toggle.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> onStateChanged(toggle.getSelection())));
        content = new Composite(this, SWT.NONE);
        // The 20-pixel left margin indents the controls under the box. The two columns hold rows
        // of a label and its control.
        content.setLayout(LayoutBuilder.create().numColumns(2).extendedMargins(20, 0, 0, 0).build());
        content.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
    }

    public void setText(String text) {
        toggle.setText(text);
    }

    public Button getToggle() {
        return toggle;
    }

    public Composite getContent() {
        return content;
    }

    public boolean isSelected() {
        return toggle.getSelection();
    }

    public void setSelected(boolean selected) {
        toggle.setSelection(selected);
        onStateChanged(selected);
    }

    /**
     * Enables the controls below the check box when it is ticked.
     */
    protected void onStateChanged(boolean selected) {
        // Only children that exist at this moment are changed. Controls added to content later
        // keep their own state until the next toggle.
        for (Control child : content.getChildren()) {
            WidgetUtils.setEnabledRecursively(child, selected);
        }
    }
}
