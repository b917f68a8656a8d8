package t3.utils.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;

/**
 * Frees the bold font of a BoldLabel together with the label.
 */
class BoldFontDisposer implements DisposeListener {

    final BoldLabel owner;
    final Font font;

    BoldFontDisposer(BoldLabel owner, Font font) {
        this.owner = owner;
        this.font = font;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // SWT doesn't free a Font with the widget, so without this each label would leak one.
        font.dispose();
    }
}
