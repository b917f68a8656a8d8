package t3.utils.gui.update.dialogs;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.online.updates.UpdateManager;

/**
 * Base for the update dialogs. It has no parent shell and shows a header followed by read-only
 * release notes.
 */
public abstract class BaseUpdateDialog extends TrayDialog {

    protected UpdateManager updateManager;
    protected String releaseNotes;

    public BaseUpdateDialog(UpdateManager updateManager, String note) {
        // A null parent shell makes this a top-level dialog.
        super((Shell) null);
        this.updateManager = updateManager;
        this.releaseNotes = note;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Shell shell = getShell();
        // Both the window title and the header label use getTitle().
        shell.setText(getTitle());

        // Removes the shell margins so the header area can reach the window edges.
        shell.setLayout(LayoutBuilder.create().setMargins(0, 0).build());

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().setMargins(0, 0).build());
        container.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

        createHeaderArea(container);
        createReleaseNotesArea(container);

        return container;
    }

    private void createReleaseNotesArea(Composite container) {
        Composite releaseNotesContainer = new Composite(container, SWT.NONE);
        releaseNotesContainer.setLayout(LayoutBuilder.create().setMargins(15, 0).setExtendedMargins(0, 0, 0, 6).build());
        releaseNotesContainer.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

        // The text is wrapped and scrolls vertically, and setEditable(false) below makes it
        // read-only.
        Text releaseNotesTextArea = new Text(releaseNotesContainer, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        releaseNotesTextArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        releaseNotesTextArea.setEditable(false);
        // Release notes must not be null, because Text.setText rejects null.
        releaseNotesTextArea.setText(releaseNotes);

        // The style is applied to the whole container, covering the header as well as the notes.
        WidgetUtils.applyTheme(container);
    }

    @Override
    protected boolean isResizable() {
        // The dialog is resizable. Only the release notes area grabs vertical space, so it absorbs
        // any extra height.
        return true;
    }

    //Create header area with title and descriptions for the dialog.
    protected void createHeaderArea(Composite container) {
        Composite headerContainer = new Composite(container, SWT.NONE);
        headerContainer.setLayout(LayoutBuilder.create().setMargins(0, 0).setExtendedMargins(0, 0, 0, 9).setSpacing(0, 0).build());
        // The header grabs horizontal space but not vertical space, so its height stays fixed.
        headerContainer.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

        Composite titleContainer = new Composite(headerContainer, SWT.NONE);
        titleContainer.setLayout(LayoutBuilder.create().setNumColumns(1).setExtendedMargins(14, 14, 16, 15).setSpacing(0, 3).build());
        titleContainer.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

        Label titleLabel = new Label(titleContainer, SWT.NONE);
        // The fonts come from FontFactory and are not created here.
        titleLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        titleLabel.setText(getTitle());
        titleLabel.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());

        Label descLabel = new Label(titleContainer, SWT.NONE);
        descLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_TITLE_DESCRIPTION_FONT, Display.getDefault()));
        descLabel.setText(getMessage());
        descLabel.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());

        WidgetUtils.applyTheme(headerContainer);
    }

    /**
     * Used for both the shell title and the header title.
     */
    protected abstract String getTitle();

    protected abstract String getMessage();

    /** Public, so the dialog's button listeners can set the result before closing it. */
    @Override
    public void setReturnCode(int code) {
        super.setReturnCode(code);
    }
}
