/*
 * Tab item that stores style ranges next to its plain text and owns a StyledTooltip used as a rich
 * hover. setStyledText splits a StyledString into text and ranges, toStyledString joins them back,
 * and getTooltipText prefers the helper's text over the plain tooltip.
 */
package t3.utils.widgets.tabs;

import java.util.function.Supplier;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.StyledTooltip;
import t3.utils.widgets.StyleRangeUtils;
import t3.utils.widgets.WidgetUtils;

public class StyledTabItem extends CTabItem {

	/**
	 * Starts empty, so toStyledString works before any styled text is set.
	 */
	private StyleRange[] styleRanges = new StyleRange[0];
	private final StyledTooltip hoverHelper;

	public static StyledTabItem fromItem(CTabItem item) {
		if (item != null) {
			// A non-null item must be a StyledTabItem, or the cast throws ClassCastException.
			return (StyledTabItem) item;
		}
		return null;
	}

	public StyledTabItem(CTabFolder parent, int style, int index) {
		super(parent, style, index);
		this.hoverHelper = new StyledTooltip(parent);
	}

	public StyledString toStyledString() {
		StyledString result = new StyledString(super.getText());
		StyleRangeUtils.applyStyles(result, this.styleRanges);
		return result;
	}

	public void setStyledText(StyledString text) {
		// Ranges are stored before the text changes, and the folder is redrawn so the new styling
		// shows.
		this.setStyleRanges(text.getStyleRanges());
		super.setText(text.getString());
		this.getParent().redraw();
	}
	
	public void setStyleRanges(StyleRange[] styleRanges) {
		this.styleRanges = styleRanges;
	}

	public StyleRange[] getStyleRanges() {
		return StyleRangeUtils.copyStyles(styleRanges);
	}
	
	public StyledString getTooltipText() {
		if (this.hoverHelper.hasText()) {
			return this.hoverHelper.getStyledText();
		}
		if (this.getToolTipText() != null) {
			return new StyledString(super.getToolTipText());
		}
		return null;
	}
	
	public void applyHover(StyledString text) {
		// Passing getBounds as a supplier lets the helper read the tab's bounds whenever it needs
		// them.
		this.hoverHelper.setBoundsSupplier((Supplier<Rectangle>) this::getBounds);
		this.hoverHelper.update(text, this);
		this.hoverHelper.setFont(FontFactory.getFont(DialogFonts.DIALOG_TITLE_DESCRIPTION_FONT, Display.getDefault()));
	}
	
	public void activate() {
		this.getParent().setSelection(this);
		WidgetUtils.bringToFront(this.getControl().getShell());
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The helper was created by this item's constructor, so it is disposed together with the
		// item.
		this.hoverHelper.dispose();
	}
	
}
