/*
 * On selection, logs a validator open from the connection tree and asks the presenter's app window
 * to open the validator.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidatorOpenListener extends SelectionAdapter {
    final ConnectionTreeView presenter;

    ValidatorOpenListener(ConnectionTreeView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        t3.utils.usage.UsageLogger.INSTANCE.logValidatorOpen("connectionTree");
        presenter.appWindow.openValidator();
    }
}
