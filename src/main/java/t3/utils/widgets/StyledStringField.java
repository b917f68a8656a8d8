package t3.utils.widgets;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only label that shows a JFace StyledString with its colours and fonts.
 */
public class StyledStringField extends StyledText {

    private StyledString styledText;

    public StyledStringField(Composite parent, int style) {
        // READ_ONLY and WRAP are always added to the caller's style.
        super(parent, style | SWT.READ_ONLY | SWT.WRAP);
        setEditable(false);
        // No caret, so the field reads like a label.
        setCaret(null);
        setBackground(parent.getBackground());
    }

    public void setStyledText(StyledString text) {
        // Stored before setText, so the override sees the same string and keeps it. The text must
        // not be null.
        this.styledText = text;
        setText(text.getString());
        setStyleRanges(text.getStyleRanges());
    }

    /** The styled text last set, or the plain text (without styles) when none was. */
    public StyledString getStyledText() {
        return styledText != null ? styledText : new StyledString(getText());
    }

    @Override
    public void setText(String text) {
        // A different plain string drops the styled text, so getStyledText then returns the plain
        // text without styles.
        if (styledText != null && !styledText.getString().equals(text)) {
            styledText = null;
        }
        super.setText(text);
    }
}
