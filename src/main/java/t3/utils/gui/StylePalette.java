package t3.utils.gui;

import org.eclipse.jface.viewers.StyledString.Styler;

/**
 * The stylers used to build StyledStrings.
 */
public final class StylePalette {

    /**
     * The only instance, because the constructor is private; every caller gets the same stylers.
     */
    public static final StylePalette INSTANCE = new StylePalette();

    private final Styler bold = new BoldStyler(this);

    private StylePalette() {
    }

    /** Bold text in the dialog font. */
    public Styler bold() {
        return bold;
    }
}
