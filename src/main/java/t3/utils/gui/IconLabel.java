/*
 * Builds a two-column row with an IconLoader image in the first column and a wrapping Link in the
 * second, which fills and takes the spare width. Link selections go to the caller's consumer, and
 * hiding the composite also drops it from its grid layout.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/** An icon beside a wrapped text, whose links (&lt;a&gt;) call the given handler. */
public class IconLabel extends Composite {

	public IconLabel(Composite parent, String text, IconName icon, Consumer<SelectionEvent> onLink) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder.create().setNumColumns(2).setMargins(0, 0).build());
		setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
		Label image = new Label(this, SWT.NONE);
		image.setImage(IconLoader.getImage(icon));
		Link link = new Link(this, SWT.WRAP);
		link.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
		link.setText(text);
		// widgetSelectedAdapter turns the consumer into a listener that fires only for
		// widgetSelected, not for default selection.
		link.addSelectionListener(SelectionListener.widgetSelectedAdapter(onLink));
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Exclude is set only when the layout data is GridData; with it set, the parent's
		// GridLayout gives the hidden row no space once the parent is laid out again.
		if (getLayoutData() instanceof org.eclipse.swt.layout.GridData data) {
			data.exclude = !visible;
		}
	}
}
