package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;

/**
 * Fluent builder for GridLayout, in the style of GridDataBuilder. Margins and spacing are given in
 * logical units and scaled to pixels in build(). A value of SWT.DEFAULT (-1) leaves that setting as
 * it is. Setters come in two spellings, setX(...) and the short x(...), which do the same.
 */
public final class LayoutBuilder {

    /**
     * Holds the unscaled logical values; build() copies and scales them into a new layout, so this
     * one is never handed out and the builder stays reusable.
     */
    private final GridLayout layout = new GridLayout();

    /**
     * One value sets both margins and another sets both spacings; the per-side margins stay at
     * GridLayout's 0, and numColumns stays at its 1.
     */
    private LayoutBuilder(int margin, int spacing) {
        layout.marginWidth = margin;
        layout.marginHeight = margin;
        layout.horizontalSpacing = spacing;
        layout.verticalSpacing = spacing;
    }

    /** One column with SWT's default margins (5) and spacing (5). */
    public static LayoutBuilder create() {
        return new LayoutBuilder(5, 5);
    }

    /** One column without margins and with the default spacing, for panels that fill a cell. */
    public static LayoutBuilder fillDefaults() {
        return new LayoutBuilder(0, 5);
    }

    /** One column without margins and without spacing. */
    public static LayoutBuilder createCompact() {
        return new LayoutBuilder(0, 0);
    }

    /** One column with the default margins and double spacing. */
    public static LayoutBuilder newSpacedLayout() {
        return new LayoutBuilder(5, 10);
    }

    public LayoutBuilder setNumColumns(int columns) {
        layout.numColumns = columns;
        return this;
    }

    public LayoutBuilder setEqualWidth(boolean equalWidth) {
        layout.makeColumnsEqualWidth = equalWidth;
        return this;
    }

    /** Margins on both sides (width) and at top and bottom (height). */
    public LayoutBuilder setMargins(int width, int height) {
        // keep() lets SWT.DEFAULT (-1) stand for "unchanged", so margins(-1, 8) changes only the
        // height. As a result, -1 itself can never be stored.
        layout.marginWidth = keep(width, layout.marginWidth);
        layout.marginHeight = keep(height, layout.marginHeight);
        return this;
    }

    /** Extra margins per side, added to the margins of setMargins. */
    public LayoutBuilder setExtendedMargins(int left, int right, int top, int bottom) {
        layout.marginLeft = keep(left, layout.marginLeft);
        layout.marginRight = keep(right, layout.marginRight);
        layout.marginTop = keep(top, layout.marginTop);
        layout.marginBottom = keep(bottom, layout.marginBottom);
        return this;
    }

    public LayoutBuilder setSpacing(int horizontal, int vertical) {
        layout.horizontalSpacing = keep(horizontal, layout.horizontalSpacing);
        layout.verticalSpacing = keep(vertical, layout.verticalSpacing);
        return this;
    }

    public LayoutBuilder numColumns(int columns) {
        return setNumColumns(columns);
    }

    public LayoutBuilder equalWidth(boolean equalWidth) {
        return setEqualWidth(equalWidth);
    }

    public LayoutBuilder margins(int width, int height) {
        return setMargins(width, height);
    }

    public LayoutBuilder extendedMargins(int left, int right, int top, int bottom) {
        return setExtendedMargins(left, right, top, bottom);
    }

    public LayoutBuilder spacing(int horizontal, int vertical) {
        return setSpacing(horizontal, vertical);
    }

    /** A new layout; the builder can be reused. */
    public GridLayout build() {
        // Only the fields copied here reach the result. Any other GridLayout field keeps its
        // default.
        GridLayout result = new GridLayout(layout.numColumns, layout.makeColumnsEqualWidth);
        // Example: at 144 DPI a margin of 5 becomes round(5 * 144 / 96) = round(7.5) = 8 pixels.
        // At 96 DPI values stay as given.
        result.marginWidth = WidgetUtils.toPixelsX(layout.marginWidth);
        result.marginHeight = WidgetUtils.toPixelsY(layout.marginHeight);
        result.marginLeft = WidgetUtils.toPixelsX(layout.marginLeft);
        result.marginRight = WidgetUtils.toPixelsX(layout.marginRight);
        result.marginTop = WidgetUtils.toPixelsY(layout.marginTop);
        result.marginBottom = WidgetUtils.toPixelsY(layout.marginBottom);
        result.horizontalSpacing = WidgetUtils.toPixelsX(layout.horizontalSpacing);
        result.verticalSpacing = WidgetUtils.toPixelsY(layout.verticalSpacing);
        return result;
    }

    /**
     * Returns current when value is SWT.DEFAULT, else value.
     */
    private static int keep(int value, int current) {
        return value == SWT.DEFAULT ? current : value;
    }
}
