/*
 * Builds a two-column row with no margins: the system information icon pinned to the top left, and
 * a wrapping label that takes the spare width.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * A hint below an input: the information icon and the hint's text, wrapped to the width given.
 */
public class NoteHintLabel extends Composite {

    public NoteHintLabel(Composite parent, String hint) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.create().numColumns(2).margins(0, 0).build());
        Label icon = new Label(this, SWT.NONE);
        icon.setImage(getDisplay().getSystemImage(SWT.ICON_INFORMATION));
        icon.setLayoutData(GridDataBuilder.create().setAlignment(SWT.BEGINNING, SWT.BEGINNING).build());
        Label text = new Label(this, SWT.WRAP);
        text.setText(hint);
        // The width hint of 400 gives the wrapping label a preferred width, so a long hint breaks
        // into lines instead of widening the row.
        text.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.BEGINNING).setGrab(true, false).setHint(400, SWT.DEFAULT).build());
    }
}
