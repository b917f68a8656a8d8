package t3.utils.gui.network;

import org.eclipse.swt.widgets.Shell;

/**
 * The settings of the program's network access (its proxy), shown for
 * {@link t3.utils.gui.categorylinks.PreferencePageId#NETWORK}.
 */
public interface NetworkSettingsView {

    /**
     * Opens the network proxy settings.
     *
     * @return the dialog's return code
     */
    static int open(Shell shell) {
        // Each call opens a new dialog and returns the code given by its open.
        return new NetworkProxySettingsDialog(shell).open();
    }
}
