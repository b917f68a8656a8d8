package t3.utils.gui.wizard;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard dialog of the program: asks BaseWizardPages before moving on or finishing, shows the
 * controls and Finish label of a WizardBase, and remembers its size in the WizardSettings.
 */
public class SettingsWizardDialog extends WizardDialog {

    private final WizardSettings settings;
    private final boolean wizardControls;
    private final boolean storeSettings;

    /**
     * @param help whether the dialog offers a help button
     * @param wizardControls whether the wizard's own controls (WizardBase.createControl) are shown
     * @param storeSettings whether the size and position are remembered in the settings
     */
    public SettingsWizardDialog(Shell parentShell, IWizard wizard, WizardSettings settings, boolean help,
            boolean wizardControls, boolean storeSettings) {
        super(parentShell, wizard);
        this.settings = settings;
        this.wizardControls = wizardControls;
        this.storeSettings = storeSettings;
        // Set here, before the button bar is built, because that is when the help button is
        // decided.
        setHelpAvailable(help);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        if (wizardControls && getWizard() instanceof WizardBase) {
            ((GridLayout) parent.getLayout()).numColumns++;
            // Made before the buttons so that it sits at the left of the bar.
            Composite controls = new Composite(parent, SWT.NONE);
            // Takes the spare width, which pushes the buttons to the right.
            controls.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
            ((WizardBase) getWizard()).createControl(controls);
        }
        super.createButtonsForButtonBar(parent);
        // the wizard's own controls hold its Cancel, so the dialog's Cancel is not shown beside it
        Button cancel = getButton(IDialogConstants.CANCEL_ID);
        if (wizardControls && getWizard() instanceof WizardBase && cancel != null) {
            cancel.setVisible(false);
            ((GridData) cancel.getLayoutData()).exclude = true;
        }
        Button finish = getButton(IDialogConstants.FINISH_ID);
        // Only a WizardBase with a non-null label changes the text.
        if (finish != null && getWizard() instanceof WizardBase && ((WizardBase) getWizard()).getFinishLabel() != null) {
            finish.setText(((WizardBase) getWizard()).getFinishLabel());
        }
    }

    @Override
    protected void nextPressed() {
        IWizardPage page = getCurrentPage();
        // A page that refuses keeps the wizard where it is, because super is not called.
        if (page instanceof BaseWizardPage && !((BaseWizardPage) page).nextPressed()) {
            return;
        }
        super.nextPressed();
    }

    @Override
    protected void backPressed() {
        IWizardPage page = getCurrentPage();
        if (page instanceof BaseWizardPage && !((BaseWizardPage) page).backPressed()) {
            return;
        }
        super.backPressed();
    }

    @Override
    protected void finishPressed() {
        // Pages are asked in the wizard's order. The first page with a message is shown with it,
        // and later pages are not asked.
        for (IWizardPage page : getWizard().getPages()) {
            if (!(page instanceof BaseWizardPage)) {
                continue;
            }
            String message;
            try {
                message = ((BaseWizardPage) page).getFinishMessage();
            } catch (PageValidationException e) {
                // A thrown message is treated like a returned one.
                message = e.getMessage();
            }
            if (message != null) {
                if (page != getCurrentPage()) {
                    // The page is shown first so the error appears where the user can see it.
                    showPage(page);
                }
                ((BaseWizardPage) page).setErrorMessage(message);
                return;
            }
        }
        // The wizard finishes only when no page has objected.
        super.finishPressed();
    }

    /**
     * The progress part without a stop button: JFace draws that button from an SVG image, which
     * this SWT build cannot read (there is no SVG rasterizer on the class path).
     */
    @Override
    protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout layout) {
        // False leaves out the stop button.
        return new ProgressMonitorPart(composite, layout, false);
    }

    @Override
    public Button getButton(int id) {
        // Widened from protected to public so that code outside the dialog can reach its buttons.
        return super.getButton(id);
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        // Null turns off remembering the bounds.
        return storeSettings && settings != null ? settings.getDialogSettings() : null;
    }
}
