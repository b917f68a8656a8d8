/*
 * Resets the page's editor font to the JFace text font and updates the font button to show it.
 */
package t3.utils.gui.account;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;

/** Goes back to the default editor font (the text font); it is saved with the page. */
class ResetFontSelectionListener extends SelectionAdapter {

    final CollectionViewPreferencesPage page;

    ResetFontSelectionListener(CollectionViewPreferencesPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Takes the first FontData the text font reports; only its name and height are kept.
        FontData text = JFaceResources.getTextFont().getFontData()[0];
        // The style is forced to normal, so a bold or italic text font resets to its plain form.
        page.editorFont = new FontData(text.getName(), text.getHeight(), SWT.NORMAL);
        page.updateFontButtonText(page.editorFont, page.fontButton);
        // Lays out from the button's parent, since the new label can change the button's width.
        page.fontButton.getParent().layout(true, true);
    }
}
