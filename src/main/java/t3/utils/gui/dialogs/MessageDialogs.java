package t3.utils.gui.dialogs;

import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.ExceptionFormatter;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Static helpers for modal pop-ups. Every method blocks until the dialog closes and returns the
 * raw button index, where -1 means the dialog was closed without pressing a button.
 */
public class MessageDialogs {
    private MessageDialogs() {
    }

    /**
     * Shows a modal confirmation pop-up with contents.
     * <p>
     * Automatically sets the focus to the parent shell upon dialog closing.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param message the message text.
     * @param imageType the image type.
     * @param buttonLabels the button labels.
     * @param defaultIndex the default button index.
     * @return the index of the selected button.
     */
    public static int showChoiceDialog(final Shell parent, final String title, final String message,
            final int imageType, final String[] buttonLabels, final int defaultIndex) {
        return showChoiceDialog(parent, title, message, imageType, buttonLabels, defaultIndex, null);
    }

    /**
     * Takes an optional content function that is passed through to the dialog. When it is null,
     * the plain message text is used. Focus goes back to the parent after the dialog closes, even
     * if the user cancelled.
     */
    public static int showChoiceDialog(Shell parent, final String title, final String message, final int imageType, final String[] buttonLabels,
            final int defaultIndex, final Function function) {
        ChoiceDialog choiceDialog = new ChoiceDialog(parent, title, null, message, imageType, buttonLabels, defaultIndex, function);
        int selectedButton = choiceDialog.open();
        WidgetUtils.restoreFocus(parent);
        return selectedButton;
    }

    /**
     * Shows a modal confirmation pop-up that contains a content control instead of a simple message. Can be used, e.g. for links.
     * <p>
     * Automatically sets the focus to the parent shell upon dialog closing.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param contentControlFunction the function to creates the control that is to be used in the dialog's content part. The control must have its parent
     *        passed to the controls constructor.
     * @param imageType the image type.
     * @param buttonLabels the button labels.
     * @param defaultIndex the default button index.
     * @return the index of the selected button.
     */
    public static int showChoiceDialog(final Shell parent, final String title, final Function contentControlFunction,
            final int imageType, final String[] buttonLabels, final int defaultIndex) {
        // The message is null here, so the dialog area comes entirely from the content function.
        final ChoiceDialog choiceDialog = new ChoiceDialog(parent, title, null, null, imageType, buttonLabels, defaultIndex, contentControlFunction);
        final int selectedButton = choiceDialog.open();
        WidgetUtils.restoreFocus(parent);
        return selectedButton;
    }

    /**
     * Shows a modal confirmation pop-up.
     * <p>
     * Automatically sets the focus to the parent shell upon dialog closing.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param message the message text.
     * @param imageType the image type.
     * @param buttonLabels the button labels.
     * @param defaultIndex the default button index.
     * @return the index of the selected button.
     */
    public static int showButtonDialog(final Shell parent, final String title, final String message,
            final int imageType, final String[] buttonLabels, final int defaultIndex) {
        final ButtonDialog choiceDialog = new ButtonDialog(parent, title, null, message, imageType, buttonLabels, defaultIndex);
        final int selectedButton = choiceDialog.open();
        WidgetUtils.restoreFocus(parent);
        return selectedButton;
    }

    /**
     * Shows a modal confirmation pop-up with Checkbox ("Remember my choice") and OK/Cancel buttons. Remembers 'OK' selection and never prompts again with
     * this context.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param message the message text.
     * @param id unique ID of the pop-up context.
     * @return whether "Ok" was chosen.
     */
    public static boolean confirmWithOptions(Shell parent, String title, String message, String id) {
        // Index 1 (Cancel) is passed as the no-persist index, so only an OK choice is ever
        // remembered. Once OK is stored, later calls with the same id return true without showing
        // anything.
        return showPersistentChoice(parent, title, message, MessageDialog.CONFIRM, id, new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0, 1) == 0;
    }

    /**
     * Shows a modal confirmation pop-up with contents and Checkbox ("Remember my choice"). Remembers the button selection and never prompts again with this
     * context.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param message the message text.
     * @param imageType the image type.
     * @param id unique ID of the pop-up context.
     * @param buttonLabels the button labels.
     * @param defaultIndex the default button index.
     * @param noPersistIndex do not persist this choice if it's returned.
     * @return the index of the selected button.
     */
    public static int showPersistentChoice(Shell parent, String title, String message, int imageType, String id, String[] buttonLabels, int defaultIndex, int noPersistIndex) {
        return showPersistentChoice(parent, title, message, imageType, id, buttonLabels, defaultIndex, noPersistIndex, null);
    }

    /**
     * Shows a modal confirmation pop-up that contains a content control instead of a simple message. Can be used, e.g. for links. Remembers the button
     * selection and never prompts again with this context.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param contentControlFunction the function to creates the control that is to be used in the dialog's content part. The control must have its parent
     *        passed to the controls constructor.
     * @param imageType the image type.
     * @param id unique ID of the pop-up context.
     * @param buttonLabels the button labels.
     * @param defaultIndex the default button index.
     * @param noPersistIndex do not persist this choice if it's returned.
     * @return the index of the selected button.
     */
    public static int showPersistentChoice(Shell parent, String title, Function contentControlFunction, int imageType, String id, String[] buttonLabels, int defaultIndex, int noPersistIndex) {
        return showPersistentChoice(parent, title, null, imageType, id, buttonLabels, defaultIndex, noPersistIndex, contentControlFunction);
    }

    /**
     * Shows a modal confirmation pop-up with contents and Checkbox ("Remember my choice"). Remembers the button selection and never prompts again with this
     * context.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param message the message text.
     * @param imageType the image type.
     * @param id unique ID of the pop-up context.
     * @param buttonLabels the button labels.
     * @param defaultIndex the default button index.
     * @param noPersistIndex do not persist this choice if it's returned.
     * @param contentControlFunction the function to creates the control that is to be used in the dialog's content part. The control must have its parent
     *        passed to the controls constructor.
     * @return the index of the selected button.
     */
    private static int showPersistentChoice(Shell parent, String title, String message, int imageType, String id, String[] buttonLabels, int defaultIndex, int noPersistIndex, final Function contentControlFunction) {
        // A stored choice short-circuits the dialog. Any value of 0 or more counts as remembered,
        // so a stored index must still be valid for the current button labels.
        final int choice = LicenseStore.getInstance().getChoiceStore().getChoice(id);
        if (choice >= 0)
            return choice;

        final RememberedChoiceDialog choiceDialog = new RememberedChoiceDialog(parent, title, null, message, imageType, buttonLabels, defaultIndex, contentControlFunction);
        final int selectedButton = choiceDialog.open();
        // Returning before the store is touched means that closing the window never becomes a
        // remembered answer.
        if (-1 == selectedButton) {
            return selectedButton; // closed without a button -> no need to store anything
        }

        // The choice is saved only when the checkbox is ticked and the button is not the excluded
        // one. For example, with OK=0 and Cancel=1, passing noPersistIndex=1 means Cancel is asked
        // again every time.
        if (choiceDialog.isRememberChecked() && selectedButton != noPersistIndex) {
            LicenseStore.getInstance().getChoiceStore().setChoice(id, selectedButton);
        }

        return selectedButton;
    }

    /**
     * Shows an extended modal confirmation pop-up.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param message the message text.
     * @param imageType the image type.
     * @param buttonLabels the button labels.
     * @param defaultIndex the default button index.
     * @param checkboxLabel the check box label.
     * @param comboItems items of the combo box.
     * @param comboDefaultIndex index of the default combo box selection.
     * @return a dialog result which contains the index of the selected button and the remembered value of the dialog.
     */
    public static DialogResult showExtendedChoice(final Shell parent, final String title, String message, int imageType, final String[] buttonLabels, final int defaultIndex,
            final String checkboxLabel, final String[] comboItems, final int comboDefaultIndex) {

        ExtendedChoiceDialog choiceDialog = new ExtendedChoiceDialog(parent, title, message, imageType, buttonLabels, defaultIndex, checkboxLabel, comboItems, comboDefaultIndex);
        int selectedButton = choiceDialog.open();
        // The remembered value is read after open() returns, so it reflects the controls' state at
        // the moment the dialog closed. This holds for both a button press and closing with -1.
        DialogResult result = new DialogResult();
        result.remembered = choiceDialog.getRememberedValue();
        if (-1 == selectedButton) {
            result.buttonIndex = selectedButton;
        } else {
            result.buttonIndex = selectedButton;
        }
        return result;
    }

    /**
     * Shows a modal message pop-up with contents.
     *
     * @param parent the parent shell.
     * @param severity the severity of the message.
     * @param title the title.
     * @param message the message text.
     * @return ID of the shown pop-up, or -1 if the parent shell is disposed.
     */
    public static int showMessage(Shell parent, MessageSeverity severity, String title, String message) {
        // A disposed parent cannot host a dialog, so -1 is returned without showing anything.
        if (WidgetUtils.isNullOrDisposed(parent)) {
            return -1;
        }
        return MessageDisplay.open(parent, title, message, MessageDisplay.getInstance().getImageType(severity));
    }

    /**
     * Shows a modal error pop-up with contents. See {@link #showMessage(Shell, MessageSeverity, String, String)}.
     */
    public static int showError(Shell parent, String title, String message) {
     return (showMessage(parent, MessageSeverity.ERROR, title, message));
    }

    /**
     * Shows a modal error pop-up with contents.
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param message the message text.
     * @param error whose message will be appended as error details below the message.
     * @return the ID of the shown pop-up.
     */
    public static int showError(Shell parent, String title, String message, Throwable error) {
        // The throwable is logged before the pop-up is shown, so the error is recorded even if the
        // user dismisses the dialog.
        Logger.error(error);
        return showError(parent, title, ExceptionFormatter.format(message, error));
    }

    /**
     * Shows a modal error pop-up with contents. See {@link #showError(Shell, String, String, Throwable)}.
     */
    public static int showError(Shell parent, String title, Throwable error) {
        // An empty message means the formatted text consists only of the error details.
        return (showError(parent, title, "", error));
    }

    /**
     * Shows a modal warning message.
     */
    public static int showWarning(Shell parent, String title, String message, Throwable error) {
        return showMessage(parent, MessageSeverity.WARNING, title, ExceptionFormatter.format(message, error));
    }

    /**
     * Shows a modal warning message box.
     */
    public static void showWarning(Shell parent, String title, String message) {
        // With no flag given, the embedded message display is used rather than a JFace warning
        // box.
        showWarning(parent, title, message, true);
    }

    /**
     * Shows an embedded message popup or, if not requested, a modal warning message box.
     */
    public static void showWarning(Shell parent, String title, String message, boolean useEmbeddedDialog) {
        if (useEmbeddedDialog) {
            showMessage(parent, MessageSeverity.WARNING, title, message);
        } else {
            MessageDialog.openWarning(parent, title, message);
        }
    }

    /**
     * Shows a modal info message box.
     */
    public static void showInformation(Shell parent, String title, String message) {
        // Nothing is shown on a disposed parent, and focus is not restored.
        if (WidgetUtils.isNullOrDisposed(parent)) {
            return;
        }

        MessageDialog.openInformation(parent, title, message);
        WidgetUtils.restoreFocus(parent);
    }

    /**
     * Confirms with an modal pop-up with "Yes" and "No" buttons.
     *
     * @return whether "Yes" was chosen.
     */
    public static boolean askYesNo(Shell parent, String title, String message) {
        return showChoiceDialog(parent, title, message, MessageDialog.QUESTION, new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0) == 0;
    }

    /**
     * Asks with an modal pop-up with "Yes", "No" and "Cancel" buttons.
     *
     * @return true if "Yes" was chosen, false if "No" was chosen, otherwise null.
     */
    public static Boolean askYesNoCancel(Shell parent, String title, String message) {
        // Any result other than 0 or 1 maps to null, including -1 (closed) and 2 (Cancel).
        final int choice = showChoiceDialog(parent, title, message, MessageDialog.QUESTION_WITH_CANCEL, new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);

        // Focus is restored a second time after showChoiceDialog, which already did so.
        WidgetUtils.restoreFocus(parent);

        if (choice == 0) {
            return true;
        }
        if (choice == 1) {
            return false;
        }
        return null;
    }

    /**
     * Confirms with an modal pop-up with "OK" and "Cancel" buttons.
     *
     * @return whether "OK" was chosen.
     */
    public static boolean confirmOkCancel(Shell parent, String title, String message) {
        return showChoiceDialog(parent, title, message, MessageDialog.CONFIRM, new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0) == 0;
    }

    /**
     * Confirms with an modal pop-up with "OK" and "Cancel" buttons. See {@link #confirmOkCancel(Shell, String, String)}. 'OK' button is labeled with given text.
     *
     * @return whether "OK" was chosen.
     */
    public static boolean confirmWithLabel(Shell parent, String title, String message, String confirmLabel) {
        return showWithLabel(parent, title, message, confirmLabel, MessageDialog.CONFIRM);
    }

    /**
     * Asks with a modal warning pop-up with a button labeled with given text and a "Cancel" button.
     *
     * @return whether the first button was chosen.
     */
    public static boolean askWithLabel(Shell parent, String title, String message, String yesLabel) {
        return showWithLabel(parent, title, message, yesLabel, MessageDialog.WARNING);
    }

    /**
     * Shows a modal pop-up with two buttons. First button is labeled with a given text and the second one is "Cancel".
     *
     * @param parent the parent shell.
     * @param title the title.
     * @param message the message text.
     * @param confirmLabel label of the first button.
     * @param imageType the image type.
     * @return whether first button was chosen.
     */
    private static boolean showWithLabel(Shell parent, String title, String message, String confirmLabel, int imageType) {
        return showChoiceDialog(parent, title, message, imageType, new String[]{confirmLabel, IDialogConstants.CANCEL_LABEL}, 0, null) == 0;
    }

    /**
     * Creates a panel with a wrapping link for a pop-up.
     *
     * @param message the text of the link.
     * @return the function that creates the widget.
     */
    public static Function createLinkPanel(final String message) {
        // The argument is cast to Composite, so the dialog must call the function with its content
        // composite. The returned panel is that composite's new child.
        return (composite) -> {
            final Composite parent = new Composite((Composite) composite, SWT.NONE);
            parent.setLayout(LayoutBuilder.create().build());

            // Create the link
            final Link uiDetails = new Link(parent, SWT.WRAP);
            // SWT.WRAP together with horizontal grab lets long link text wrap to the dialog width
            // instead of widening it.
            uiDetails.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.BEGINNING).setGrab(true, false).build());
            uiDetails.setText(message);
            // Attaches the shared handler that acts on link clicks in the text.
            WidgetUtils.openLinksInBrowser(uiDetails);

            return parent;
        };
    }
}
