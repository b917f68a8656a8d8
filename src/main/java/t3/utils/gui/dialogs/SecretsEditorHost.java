/*
 * Adds a two-column row with Accept and Decline push buttons under the secrets editor's content.
 * Both listeners are made with this host, which keeps the editor they act for.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.LayoutBuilder;

/**
 * The Accept and Decline buttons of a secrets editor.
 */
class SecretsEditorHost {
    final SecretsEditor editor;

    SecretsEditorHost(SecretsEditor editor, Composite parent) {
        this.editor = editor;
        Composite buttons = new Composite(parent, SWT.NONE);
        buttons.setLayout(LayoutBuilder.create().numColumns(2).build());
        Button acceptButton = new Button(buttons, SWT.PUSH);
        acceptButton.setText("Accept");
        acceptButton.addSelectionListener(new AcceptListener(this));
        Button declineButton = new Button(buttons, SWT.PUSH);
        declineButton.setText("Decline");
        declineButton.addSelectionListener(new DeclineListener(this));
    }
}
