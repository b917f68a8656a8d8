package t3.utils;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Plain-text access to the system clipboard. Must be called on the UI thread.
 */
public final class Clipboard {

    private Clipboard() {
    }

    public static void copy(String text) {
        // A new clipboard for each call, disposed in finally so it is released even when setting
        // fails.
        org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(Display.getDefault());
        try {
            clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
        } finally {
            clipboard.dispose();
        }
    }

    public static void copyText(String text) {
        copy(text);
    }

    /**
     * Returns the clipboard text, or null when the clipboard holds no text.
     */
    public static String getText() {
        org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(Display.getDefault());
        try {
            // getContents gives null when the clipboard holds no text; the cast passes null
            // through.
            return (String) clipboard.getContents(TextTransfer.getInstance());
        } finally {
            clipboard.dispose();
        }
    }
}
