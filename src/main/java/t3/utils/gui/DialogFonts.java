package t3.utils.gui;

import org.eclipse.swt.SWT;

/**
 * The fonts of dialog titles, messages and editors, each given as a size change and style applied
 * to the dialog font (or, for the editor, the text font).
 */
public enum DialogFonts {
    DIALOG_TITLE_MAIN_FONT(4, SWT.BOLD),
    DIALOG_TITLE_DESCRIPTION_FONT(1, SWT.NORMAL),
    DIALOG_ERROR_MESSAGE_FONT(0, SWT.BOLD),
    DIALOG_SWITCH_TO_FREE_TITLE_FONT(6, SWT.BOLD),
    IN_APP_REGISTRATION_DIALOG_TITLE_FONT(3, SWT.BOLD),
    TEAMSHARING_EMAIL_FONT(0, SWT.ITALIC),
    EDITOR_FONT(0, SWT.NORMAL);

    /**
     * Added to the base height. DIALOG_TITLE_MAIN_FONT on a 9 pt base is 13 pt.
     */
    final int heightDelta;
    /**
     * SWT style bits: SWT.NORMAL, SWT.BOLD or SWT.ITALIC.
     */
    final int style;

    DialogFonts(int heightDelta, int style) {
        this.heightDelta = heightDelta;
        this.style = style;
    }
}
