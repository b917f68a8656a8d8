/*
 * Opens a font dialog showing the page's editor font; a confirmed choice replaces that font,
 * renames the font button and lays the container out again.
 */
package t3.utils.gui.account;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FontDialog;

/** Lets the user pick the editor font, starting from the one chosen so far. */
class FontButtonSelectionListener extends SelectionAdapter {

    final CollectionViewPreferencesPage page;
    final Composite container;

    FontButtonSelectionListener(CollectionViewPreferencesPage page, Composite container) {
        this.page = page;
        this.container = container;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        FontDialog dialog = new FontDialog(container.getShell());
        // Seeds the dialog with the current font, so it opens on the earlier choice.
        dialog.setFontList(new FontData[] { page.editorFont });
        FontData chosen = dialog.open();
        // Null means the dialog was cancelled, so the page keeps its font.
        if (chosen != null) {
            page.editorFont = chosen;
            page.updateFontButtonText(chosen, page.fontButton);
            // The new button text can change the button's size.
            container.layout(true, true);
        }
    }
}
