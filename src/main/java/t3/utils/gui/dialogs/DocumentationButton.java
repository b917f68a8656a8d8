package t3.utils.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The "Documentation" button that opens the documentation in the browser.
 */
class DocumentationButton {

    DocumentationButton(Composite parent) {
        // The button is not kept; SWT disposes it with its parent composite.
        Button button = new Button(parent, SWT.PUSH);
        button.setText("Documentation");
        button.addSelectionListener(new OpenDocsListener(this));
    }
}
