/*
 * Lays out a two-column grid with a 10-pixel horizontal margin and fills each row with a bullet
 * label followed by the control that the ListElement renders into the same grid.
 */
package t3.utils.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/** Draws a bulleted list: a bullet beside each entry. */
public final class ListRenderer {

    private ListRenderer() {
    }

    public static void render(Composite parent, List<ListElement> elements) {
        Composite list = new Composite(parent, SWT.NONE);
        list.setLayout(LayoutBuilder.create().margins(10, 0).numColumns(2).build());
        list.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        // Each element has to add exactly one control, or the bullets and entries shift out of
        // their columns; an empty list still creates the empty container.
        for (ListElement element : elements) {
            Label bullet = new Label(list, SWT.NONE);
            bullet.setText("\u2022");
            bullet.setLayoutData(GridDataBuilder.create().setAlignment(SWT.BEGINNING, SWT.BEGINNING).build());
            element.render(list);
        }
    }
}
