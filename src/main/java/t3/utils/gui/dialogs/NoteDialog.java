package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.NoteHintLabel;
import t3.utils.Platform;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.StyledStringField;

/**
 * Dialog for querying the user for note values. Accepts arbitrary strings.
 *
 */
public class NoteDialog extends Dialog {
    /**
     * Maximum number of characters allowed in the note.
     */
    private static final int MAX_NOTE_LENGTH = 2000;
    /**
     * Shows the styled notes.
     */
    private StyledStringField styledNoteView;
    /**
     * Text field for entering the note.
     */
    private Text noteText;
    /**
     * Shows how many characters are free.
     */
    private Label counterLabel;
    /**
     * The title of the dialog.
     */
    private String shellTitle;
    /**
     * The styled notes shown above the text field.
     */
    private StyledString notes;
    /**
     * The value typed in the input dialog.
     */
    private String value;

    /**
     * A null value becomes an empty string, so the field always starts out with valid text.
     */
    public NoteDialog(Shell shell, String shellTitle, StyledString notes, String value) {
        super(shell);

        this.shellTitle = shellTitle;
        this.notes = notes;
        this.value = value == null ? "" : value;
    }

    /*
     * @see Dialog#createDialogArea(Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        // create composite
        composite.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        // One column is used, although the note field's layout data asks to span 2.
        composite.setLayout(LayoutBuilder.create().numColumns(1).spacing(10, 10).build());

        styledNoteView = new StyledStringField(composite, SWT.NONE);
        styledNoteView.setStyledText(notes);
        styledNoteView.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setAlignment(SWT.BEGINNING, SWT.CENTER).build());

        // create note text field
        noteText = new Text(composite, SWT.V_SCROLL | SWT.WRAP | SWT.BORDER);
        noteText.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setSpan(2, 1).build());
        noteText.setText(value);
        noteText.setFocus();
        noteText.addModifyListener(e -> updateCounter());
        // prevent input past the limit
        if (Platform.isMac()) {
            noteText.setTextLimit(MAX_NOTE_LENGTH);
        } else {
            noteText.addVerifyListener(evt -> {
                // CRLF is normalised to LF so that a line break counts as one character, matching
                // remainingCharacters. For example, pasting "a\r\nb" with 2 characters left
                // inserts "a\n".
                evt.text = evt.text.replace("\r\n", "\n");
                final int remaining = remainingCharacters();
                if (evt.text.length() > remaining) {
                    evt.text = evt.text.substring(0, remaining);
                }
            });
        }

        counterLabel = new Label(composite, SWT.NONE);
        counterLabel.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
        counterLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        updateCounter();

        NoteHintLabel hintLabel = new NoteHintLabel(composite,
                "A notepad icon will be shown next to items with a note and the note will be displayed when the user hovers over the item. \n\nNotes are only saved locally.");
        hintLabel.setLayoutData(GridDataBuilder.create().setGrab(true, false).setSpan(1,1).build());

        return composite;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        if (shellTitle != null) {
            newShell.setText(shellTitle);
        }
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == OK) {
            // Trimmed on OK only. Cancel leaves the original value, so getValue returns the
            // starting note.
            value = noteText.getText().trim();
        }
        super.buttonPressed(buttonId);
    }

    private int remainingCharacters() {
        // Clamped at 0 so the counter never shows a negative number, and the substring in the
        // verify listener never gets a negative end index.
        return Math.max(MAX_NOTE_LENGTH - noteText.getText().replace("\r\n", "\n").length(), 0);
    }

    /**
     * Shows the number of remaining characters.
     */
    private void updateCounter() {
        counterLabel.setText(remainingCharacters() + " characters remaining.");
    }

    /**
     * Returns the value entered into the input dialog.
     *
     * @return the input string, or null if it is empty
     */
    public String getValue() {
        // Blank input, including whitespace-only input trimmed to empty, is reported as null.
        return value.isEmpty() ? null : value;
    }

    @Override
    protected Point getInitialSize() {
        // default size: 600px x330px
        return getShell().computeSize(600, 330);
    }
}
