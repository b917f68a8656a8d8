/*
 * Selection listener bound to a SettingsPanel whose widgetSelected does nothing, so attaching it
 * adds no behaviour.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NoOpSelectionListener extends SelectionAdapter {

    final SettingsPanel owner;

    NoOpSelectionListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        //no op
    }

}
