package t3.utils.gui.network;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The Home link of the breadcrumb viewer: a label drawn in the given colours while the home page
 * is shown.
 */
class HomeLink extends Composite {
	private final Label label;

	HomeLink(Composite parent, String text) {
		super(parent, SWT.NONE);
		FillLayout layout = new FillLayout();
		// Four pixels of padding at the sides and two at the top and bottom.
		layout.marginWidth = 4;
		layout.marginHeight = 2;
		setLayout(layout);
		label = new Label(this, SWT.NONE);
		label.setText(text);
		label.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
	}

	/** Colours of the link; null for the default ones. */
	void setColors(Color background, Color foreground) {
		setBackground(background);
		label.setBackground(background);
		label.setForeground(foreground);
	}

	@Override
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		// Also registered on the label, since clicks on the label do not reach this composite.
		label.addMouseListener(listener);
	}
}
