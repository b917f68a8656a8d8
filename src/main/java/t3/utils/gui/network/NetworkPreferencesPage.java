/*
 * Wraps a ProxySettingsPanel as the page: createContent makes its control the root, and validate
 * and the base save delegate to it.
 */
package t3.utils.gui.network;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.categorylinks.PreferencePageId;
import t3.utils.gui.dialogs.network.proxy.ProxySettingsPanel;

/**
 * The Network page of the preferences: the proxy of the program's own connections.
 */
public class NetworkPreferencesPage extends AccountPanelBase {

    private ProxySettingsPanel panel;

    public NetworkPreferencesPage(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContent(Composite parent) {
        panel = new ProxySettingsPanel(parent);
        root = (Composite) panel.getControl();
        // Ties the page title and proxy words to the panel, so the page search matches them.
        registerText(() -> new Pair<>(PreferencePageId.NETWORK.getDisplayString() + " proxy server host port", panel.getControl()));
    }

    @Override
    public ValidationFailure validate() {
        // Before createContent runs there is no panel, so the page reports no problem.
        return panel == null ? null : panel.validate();
    }

    @Override
    protected void applyChanges() {
        panel.saveSettings();
    }
}
