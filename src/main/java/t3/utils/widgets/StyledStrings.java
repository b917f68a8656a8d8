package t3.utils.widgets;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Helpers for JFace StyledStrings.
 */
public final class StyledStrings {

    private StyledStrings() {
    }

    public static boolean isEmpty(StyledString text) {
        return text == null || text.length() == 0;
    }

    /**
     * A copy whose lines are broken at spaces so that none is longer than the width in characters,
     * keeping the styles. Existing line breaks stay; a word longer than the width is broken only
     * when breakWords is true.
     */
    public static StyledString wrap(StyledString text, int width, boolean breakWords) {
        // Breaks replace spaces with '\n' in the char array. The length never changes there, so
        // the styles keep their offsets.
        String source = text.getString();
        char[] chars = source.toCharArray();
        int lineStart = 0;
        int lastSpace = -1;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\n') {
                lineStart = i + 1;
                lastSpace = -1;
                continue;
            }
            if (chars[i] == ' ') {
                lastSpace = i;
            }
            // Fires when a line reaches width + 1 characters. Example: width 5 and "aaa bbbb"
            // gives "aaa\nbbbb". A space at the line's first position is not used, so no empty
            // line is made.
            if (i - lineStart >= width) {
                if (lastSpace > lineStart) {
                    // A space becomes the line break, so offsets and styles stay where they are.
                    chars[lastSpace] = '\n';
                    lineStart = lastSpace + 1;
                    lastSpace = -1;
                } else if (breakWords) {
                    // Inserts a '\n' before i and starts over on the longer string. Each restart
                    // adds one character, and earlier space breaks are found again.
                    return wrap(insertBreak(text, i), width, true);
                }
            }
        }
        // Styles go back on at the same offsets, since only spaces changed.
        StyledString result = new StyledString(new String(chars));
        for (StyleRange range : text.getStyleRanges()) {
            result.setStyle(range.start, range.length, styler(range));
        }
        return result;
    }

    /**
     * Ranges starting at or after the offset move by one; a range spanning the offset grows by
     * one, so the break lies inside it. Example: offset 4 and range start 2, length 5 give start
     * 2, length 6.
     */
    private static StyledString insertBreak(StyledString text, int offset) {
        String source = text.getString();
        StyledString result = new StyledString(source.substring(0, offset) + '\n' + source.substring(offset));
        for (StyleRange range : text.getStyleRanges()) {
            int start = range.start >= offset ? range.start + 1 : range.start;
            int end = range.start + range.length > offset ? range.start + range.length + 1 : range.start + range.length;
            result.setStyle(start, end - start, styler(range));
        }
        return result;
    }

    private static StyledString.Styler styler(StyleRange range) {
        // Cloned so that later changes to the range do not reach the styler.
        StyleRange copy = (StyleRange) range.clone();
        return new StyledString.Styler() {
            @Override
            public void applyStyles(TextStyle textStyle) {
                textStyle.font = copy.font;
                textStyle.foreground = copy.foreground;
                textStyle.background = copy.background;
                textStyle.underline = copy.underline;
                textStyle.strikeout = copy.strikeout;
            }
        };
    }
}
