package t3.utils.gui.dialogs;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.utils.widgets.WidgetUtils;

/**
 * Base of the program's dialogs. Adds a title, remembered size and position (under a settings
 * key), and template steps: initializeContents() fills the controls once they exist, onOpen() runs
 * just before the dialog shows.
 */
public abstract class BaseDialog extends TrayDialog {

    /** Sizes and positions of the dialogs with a settings key, kept for the program's run. */
    private static final Map<String, IDialogSettings> BOUNDS = new HashMap<>();

    private String dialogTitle;
    private String settingsKey;
    private boolean contentsInitialized;

    protected BaseDialog(Shell parentShell) {
        super(parentShell);
    }

    /** A dialog that may be resized (resizable) or keeps the size of its contents. */
    protected BaseDialog(Shell parentShell, boolean resizable) {
        super(parentShell);
        if (resizable) {
            // SWT.MAX adds a maximize box along with resizing. Without resizable, the dialog keeps
            // the default shell style.
            setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
        }
    }

    /** The window title; applied now if the window exists, else when it is made. */
    public void setDialogTitle(String title) {
        this.dialogTitle = title;
        // Before the window exists, configureShell applies the stored title when the window is
        // made.
        if (!WidgetUtils.isNullOrDisposed(getShell())) {
            getShell().setText(title);
        }
    }

    /** Remember the dialog's size and position under the key, for later dialogs with the key. */
    public void setSettingsKey(String key) {
        this.settingsKey = key;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (dialogTitle != null) {
            shell.setText(dialogTitle);
        }
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        // Without a key, JFace neither keeps nor restores the bounds, and the dialog opens at its
        // computed default size.
        if (settingsKey == null) {
            return null;
        }
        // Locked because every dialog shares this plain HashMap.
        synchronized (BOUNDS) {
            // One settings object per key, made on first use and reused by every later dialog with
            // that key.
            return BOUNDS.computeIfAbsent(settingsKey, DialogSettings::new);
        }
    }

    @Override
    public void create() {
        super.create();
        // After super.create() the controls and button bar exist, so initializeContents can fill
        // them and reach the OK button.
        initDialog();
    }

    /** Runs initializeContents() once, after the controls were made. */
    protected void initDialog() {
        // The flag makes a second create() or direct call skip initializeContents.
        if (!contentsInitialized) {
            contentsInitialized = true;
            initializeContents();
        }
    }

    /** Fills the controls once they exist. Subclasses that override it call super first. */
    protected void initializeContents() {
        // Sets the OK button's enabled state now that the button bar exists.
        updateButtons();
    }

    /** Runs after the dialog was made and before it shows. */
    protected void onOpen() {
    }

    @Override
    public int open() {
        // The dialog is created only if it has no shell yet, so a caller that called create()
        // early does not create it twice, and onOpen sees the controls.
        if (getShell() == null) {
            create();
        }
        // onOpen runs with the controls made and initialized, before super.open() shows the
        // window.
        onOpen();
        return super.open();
    }

    /** Enables the OK button when the input is complete. */
    protected void updateButtons() {
        Button ok = getButton(IDialogConstants.OK_ID);
        // Before the button bar exists, or after it is disposed, nothing changes.
        if (ok != null && !ok.isDisposed()) {
            ok.setEnabled(isInputComplete());
        }
    }

    /** Whether the dialog can be confirmed with its current input. */
    protected boolean isInputComplete() {
        return true;
    }

    /** Makes buttons on the left of the button bar; called by subclasses before their own buttons. */
    protected void createLeadingButtons(Composite parent) {
        // No leading buttons unless a subclass adds them.
    }

    /** Lays the dialog's contents out again, e.g. after controls were added or hidden. */
    protected void refreshLayout() {
        Shell shell = getShell();
        if (!WidgetUtils.isNullOrDisposed(shell)) {
            // the window takes the size its contents now need (within the screen), or added
            // controls stay cut off below its edge
            Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            // Each side is capped separately: 1200x1200 wanted on a 1920x1040 client area gives
            // 1200x1040.
            Rectangle screen = shell.getDisplay().getClientArea();
            shell.setSize(Math.min(size.x, screen.width), Math.min(size.y, screen.height));
            shell.layout(true, true);
        }
    }

    /** Resizes the window to fit its contents. */
    protected void adjustShellSize() {
        Shell shell = getShell();
        if (WidgetUtils.isNullOrDisposed(shell)) {
            return;
        }
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        // Unlike refreshLayout, the size is not capped to the screen and no layout follows.
        shell.setSize(size);
    }

    /** Public, so that the listeners of a dialog's buttons can set the code the dialog returns. */
    @Override
    public void setReturnCode(int code) {
        // Only the visibility changes; the code is stored as in TrayDialog.
        super.setReturnCode(code);
    }
}
