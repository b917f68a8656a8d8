/*
 * Creates a push menu item with the given text and forwards each raw Selection event, wrapped in a
 * SelectionEvent, to the consumer; the item is returned for further setup.
 */
package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/** Menu items made in one call. */
public final class MenuItems {

    public static MenuItem add(String text, Menu menu, Consumer<SelectionEvent> action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> action.accept(new SelectionEvent(e)));
        return item;
    }

    private MenuItems() {
    }
}
