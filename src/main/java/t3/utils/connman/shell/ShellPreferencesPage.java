/*
 * Preferences page that moves IntelliShell settings between the settings store and a
 * MongoShellPanel. createContent builds the panel, registers its keywords and loads the stored
 * values; applyChanges writes the panel's values back to the store.
 */
package t3.utils.connman.shell;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.network.AccountPanelBase;
import t3.utils.settings.LicenseStore;

/**
 * The IntelliShell page of the preferences: which MongoDB shell runs, the mongorc.js file and the
 * defaults of new IntelliShell tabs.
 */
public class ShellPreferencesPage extends AccountPanelBase {

    public static final String TITLE = "IntelliShell";

    private MongoShellPanel panel;

    public ShellPreferencesPage(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContent(Composite parent) {
        panel = new MongoShellPanel(parent);
        root = panel;
        // Pairs these keywords with the panel; the supplier builds the pair only when it is asked
        // for.
        registerText(() -> new Pair<>("IntelliShell mongo mongosh executable mongorc.js Query Assist default query", panel));
        loadValues();
    }

    @Override
    protected void loadValues() {
        LicenseStore store = LicenseStore.getInstance();
        panel.setSelectedShell(store.getShellConfig());
        panel.setMongorcPath(store.getMongorcPath());
        panel.setMongorcEnabled(store.isMongorcEnabled());
        panel.setAutoQuery(store.getAutoQuery());
        panel.setQueryAssistDisabled(store.isQueryAssistDisabled());
    }

    @Override
    protected void applyChanges() {
        LicenseStore store = LicenseStore.getInstance();
        store.setShellConfig(panel.getSelectedShell());
        store.setMongorc(panel.isMongorcConfigured(), panel.getMongorcPath());
        store.setAutoQuery(panel.getAutoQuery());
        // The store keeps the negated value, so a panel with Query Assist enabled stores disabled
        // as false.
        store.setQueryAssistDisabled(!panel.isQueryAssistEnabled());
    }
}
