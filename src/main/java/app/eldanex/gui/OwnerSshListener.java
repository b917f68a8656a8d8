package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the SSH view on the owning host.
 */
class OwnerSshListener  extends SelectionAdapter  {

    final AppWindowHost owner;

    OwnerSshListener(AppWindowHost appWindowHost) {
        owner = appWindowHost;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        owner.openSsh();
    }
}
