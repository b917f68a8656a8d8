/*
 * Checks that a settings wizard dialog lets its pages stop the user from going forward or
 * finishing, and that it shows the wizard's own finish label. A stub page answers validity and a
 * finish message from two fields that the test changes between button presses. An anonymous wizard
 * records in a one-element array whether its finish ran. The dialog is opened without blocking, so
 * the test can drive its buttons by firing selection events on them directly.
 */
package t3.utils.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class SettingsWizardDialogTest {

    /**
     * Page whose validatePage and getFinishMessage answers come from fields that the test sets, so
     * it can steer what Next and Finish do.
     */
    static class Page extends BaseWizardPage {
        boolean valid;
        String finishMessage;

        Page(String name) {
            super(name);
        }

        @Override
        protected void createPageContent(Composite parent) {
            new Label(parent, SWT.NONE).setText(getName());
        }

        @Override
        public boolean validatePage() {
            return valid;
        }

        @Override
        public String getFinishMessage() {
            return finishMessage;
        }
    }

    @Test
    void pagesVetoNextAndFinish() {
        Shell shell = new Shell(Display.getDefault());
        Page first = new Page("first");
        Page second = new Page("second");
        // One-element array so the anonymous wizard can record that performFinish ran, since a
        // plain local boolean cannot be assigned from inside it.
        boolean[] finished = new boolean[1];
        WizardBase wizard = new WizardBase() {
            @Override
            public void addPages() {
                addPage(first);
                addPage(second);
            }

            @Override
            public boolean performFinish() {
                finished[0] = true;
                return true;
            }

            @Override
            public String getFinishLabel() {
                return "Create";
            }
        };
        SettingsWizardDialog dialog = new SettingsWizardDialog(shell, wizard, new WizardSettings("test"), false, true, true);
        // Without this, open would stay in the dialog's event loop and the assertions below would
        // never run.
        dialog.setBlockOnOpen(false);
        dialog.open();
        assertEquals("Create", dialog.getButton(IDialogConstants.FINISH_ID).getText());

        // first.valid is still false here, so pressing Next must leave the dialog on the first
        // page.
        dialog.getButton(IDialogConstants.NEXT_ID).notifyListeners(SWT.Selection, null);
        assertSame(first, dialog.getCurrentPage());
        first.valid = true;
        dialog.getButton(IDialogConstants.NEXT_ID).notifyListeners(SWT.Selection, null);
        assertSame(second, dialog.getCurrentPage());

        // The first page now has a finish message, and Finish is pressed from the second page. The
        // test expects performFinish not to run, the dialog to return to the first page, and that
        // message to become the page's error.
        first.finishMessage = "Name missing";
        dialog.getButton(IDialogConstants.FINISH_ID).notifyListeners(SWT.Selection, null);
        assertFalse(finished[0]);
        assertSame(first, dialog.getCurrentPage());
        assertEquals("Name missing", first.getErrorMessage());
        dialog.close();
        shell.dispose();
    }
}
