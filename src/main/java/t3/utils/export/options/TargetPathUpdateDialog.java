/*
 * Asks, after an export unit's source has changed, whether its target path should be updated,
 * offering four radio options that each get their own listener built with this dialog. The choice
 * and the ask-again flag are package-visible fields those listeners can reach. The caller reads
 * them through getChoice and isAskAgain once the dialog closes.
 */
package t3.utils.export.options;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.export.TargetPathUpdatePolicy;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.LayoutBuilder;

public class TargetPathUpdateDialog extends BaseDialog {
    /**
     * These defaults are returned when the user clicks no option.
     */
    TargetPathUpdatePolicy selectedChoice = TargetPathUpdatePolicy.ASK_NEXT_TIME;
    boolean askAgain = true;

    public TargetPathUpdateDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite top = (Composite) super.createDialogArea(parent);
        top.setLayout(LayoutBuilder.create().extendedMargins(14,14,16,15).build() );

        Label l = new Label(top, SWT.WRAP);
        l.setText("You have changed the source of this export unit.\nWould you like DataDesk to automatically update the target path to match the new source?\n\nYou may change this at any time in \"General export settings\".\n");


        // All four radios share the top composite, so SWT deselects the others when one is
        // clicked.
        Button yesAndRemember = new Button(top, SWT.RADIO);
        yesAndRemember.setText("Update and ask again next time");
        yesAndRemember.addSelectionListener(new UpdateAskAgainListener(this));
        // Pre-selecting a radio with setSelection fires no selection event, so the fields keep
        // their defaults until the user clicks an option.
        yesAndRemember.setSelection(true);


        Button noAndRemember = new Button(top, SWT.RADIO);
        noAndRemember.setText("Don't update and ask again next time");
        noAndRemember.addSelectionListener(new SkipAskAgainListener(this));

        Button yesNoAsk = new Button(top, SWT.RADIO);
        yesNoAsk.setText("Always update");
        yesNoAsk.addSelectionListener(new AlwaysUpdateListener(this));

        Button noNoAsk = new Button(top, SWT.RADIO);
        noNoAsk.setText("Never update");
        noNoAsk.addSelectionListener(new NeverUpdateListener(this));

        return top;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button. getChoice returns the last value set whichever button closes
        // the dialog, so the caller must check the return code of open.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
            true);
        createButton(
            parent,
            IDialogConstants.CANCEL_ID,
            IDialogConstants.CANCEL_LABEL,
            false);
    }

    public TargetPathUpdatePolicy getChoice() {
        return selectedChoice;
    }

    public boolean isAskAgain() {
        return askAgain;
    }
}
