/*
 * Paints one fixed icon and fixed text into every AccessItem row of a column, the icon at the left
 * edge and the text one pixel to its right, both centred vertically on the icon's height; other
 * elements get nothing painted.
 */
package app.sharing.access;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

class ImageTextLabelProvider extends DelegatingStyledCellLabelProvider {
    final Image icon;
    final String text;
    final AccessEditHost host;

    ImageTextLabelProvider(AccessEditHost host, DelegatingStyledCellLabelProvider.IStyledLabelProvider labelProvider, Image icon, String text) {
        super(labelProvider);
        this.host = host;
        this.icon = icon;
        this.text = text;
    }

    @Override
    protected void paint(Event event, Object element) {
        if (element instanceof AccessItem) {
            Rectangle clippings = icon.getBounds();
            int offset = Math.max(0, (event.height - clippings.height) / 2);
            event.gc.drawImage(icon, event.x, event.y + offset);
            event.gc.drawText(text, event.x + clippings.width + 1, event.y + offset);
        }
    }
}
