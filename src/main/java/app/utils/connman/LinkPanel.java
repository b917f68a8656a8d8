/*
 * Adds a wrapping link that spans two grid columns; only the text inside the a tags is clickable,
 * and a click goes to OpenHelpListener with this panel.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import t3.utils.widgets.GridDataBuilder;

/**
 * A link to the server security checklist, below the authentication settings.
 */
class LinkPanel {

    LinkPanel(Composite parent) {
        Link link = new Link(parent, SWT.WRAP);
        link.setText("Securing a server: see the <a>security checklist</a>.");
        link.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setSpan(2, 1).build());
        link.addSelectionListener(new OpenHelpListener(this));
    }
}
