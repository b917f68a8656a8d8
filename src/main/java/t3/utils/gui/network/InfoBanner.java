/*
 * Shows a message with an icon inside a rounded, colored box whose colors and icon come from a
 * BannerStyle. The text sits in a Link, so anchor markup in it becomes clickable. show and hide
 * change both visibility and the GridData exclude flag, so a hidden banner also gives up its space
 * in the parent's grid.
 */
package t3.utils.gui.network;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class InfoBanner extends Composite {
	private final String text;
	private final BannerStyle info;
	private Link link;

	public InfoBanner(Composite parent, String text, BannerStyle info) {
		super(parent, SWT.NONE);
		this.text = text;
		this.info = info;

		layoutContents();
	}

	//---------------------------------- Layout ----------------------------------

	private void layoutContents() {
		setLayout(LayoutBuilder.create().margins(5, 0).numColumns(2).spacing(5, 5).build());
		setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

		// The fill covers the whole area, but the outline uses the size minus one, because SWT
		// draws a border one pixel wider and taller than the size given. For a 200 by 40 banner
		// the border spans pixels 0 to 199 and 0 to 39.
		addPaintListener(event -> {
			Point size = getSize();
			event.gc.setLineStyle(SWT.LINE_SOLID);
			event.gc.setForeground(info.foregroundColor);
			event.gc.setBackground(info.backgroundColor);
			event.gc.fillRoundRectangle(0, 0, size.x, size.y, 5, 5);
			event.gc.drawRoundRectangle(0, 0, size.x - 1, size.y - 1, 5, 5);
		});

		Label icon = new Label(this, SWT.NONE);
		icon.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.BEGINNING, SWT.BEGINNING).setGrab(false, false).build());
		icon.setImage(IconLoader.getImage(info.icon));
		// The icon and the link take the style's background, so they blend with the painted fill.
		icon.setBackground(info.backgroundColor);

		link = new Link(this, SWT.WRAP);
		link.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
		link.setForeground(info.textColor);
		link.setBackground(info.backgroundColor);

		// In the dark theme the composite's own background, which shows only outside the rounded
		// corners, is set to black.
		if (ThemeManager.INSTANCE.isDarkTheme()) {
			setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		}
		link.setText(text);
	}

	//---------------------------------- Methods ----------------------------------

	public Pair<String, Link> getLabelAndLink() {
		// Returns the text given to the constructor, even after setText has changed the link.
		return new Pair<>(text, link);
	}

	public void addSelectionListener(SelectionListener listener) {
		link.addSelectionListener(listener);
	}

	public void setText(String text) {
		link.setText(text);
	}

	public void show() {
		if (!WidgetUtils.isNullOrDisposed(this) && !isVisible()) {
			setVisible(true);
			getParent().update();
			((GridData) getLayoutData()).exclude = false;
			getParent().layout(true, true);
		}
	}

	public void hide() {
		if (!WidgetUtils.isNullOrDisposed(this) && isVisible()) {
			setVisible(false);
			((GridData) getLayoutData()).exclude = true;
			getParent().layout(true, true);
		}
	}
}
