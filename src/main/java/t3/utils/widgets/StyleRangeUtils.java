/*
 * Copies SWT style ranges and replays them onto a JFace StyledString, clipping each range to the
 * string's length; a null array means no styles to apply, and copying it gives null.
 */
package t3.utils.widgets;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Helpers for style ranges.
 */
public final class StyleRangeUtils {

    private StyleRangeUtils() {
    }

    /** Applies the ranges (which may be null) to the styled string. */
    public static void applyStyles(StyledString text, StyleRange[] ranges) {
        if (ranges == null) {
            return;
        }
        for (StyleRange range : ranges) {
            // The styler keeps this clone, so later changes to the caller's range do not alter the
            // styles applied.
            StyleRange style = (StyleRange) range.clone();
            // Clips the range to the text: start 8 and length 5 on a 10-character string give end
            // 10, so 2 characters are styled.
            int end = Math.min(text.length(), style.start + style.length);
            // Skips ranges that are empty or begin at or past the end of the text.
            if (style.start < end) {
                // Only font, colours, underline and strikeout are carried over; other StyleRange
                // fields are not applied.
                text.setStyle(style.start, end - style.start, new StyledString.Styler() {
                    @Override
                    public void applyStyles(TextStyle textStyle) {
                        textStyle.font = style.font;
                        textStyle.foreground = style.foreground;
                        textStyle.background = style.background;
                        textStyle.underline = style.underline;
                        textStyle.strikeout = style.strikeout;
                    }
                });
            }
        }
    }

    /** A deep copy of the ranges, or null for null. */
    public static StyleRange[] copyStyles(StyleRange[] ranges) {
        if (ranges == null) {
            return null;
        }
        StyleRange[] copy = new StyleRange[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            // Each range is cloned, so changing a copied range leaves the original unchanged.
            copy[i] = (StyleRange) ranges[i].clone();
        }
        return copy;
    }
}
