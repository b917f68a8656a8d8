/*
 * Builds a two-column proxy form, fills it from the LicenseStore singleton at construction, and
 * writes it back there in saveSettings. The check box at the top enables or disables every other
 * control in the form. validate checks only the host and the port, and only while the box is
 * ticked. saveSettings calls validate itself to decide whether the typed port may be parsed.
 */
package t3.utils.gui.dialogs.network.proxy;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.ItemTextCombo;
import t3.utils.gui.network.ValidationFailure;
import t3.utils.proxy.ProxyType;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The proxy the program's own connections (web services, not the databases) go through.
 */
public class ProxySettingsPanel {

    /**
     * Holds every widget of the form; updateState walks its children.
     */
    private final Composite control;
    private final Button enabled;
    private final ItemTextCombo protocol;
    private final Text host;
    private final Text port;
    private final Text user;
    private final Text password;

    public ProxySettingsPanel(Composite parent) {
        control = new Composite(parent, SWT.NONE);
        control.setLayout(LayoutBuilder.create().numColumns(2).margins(0, 0).build());
        control.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        enabled = new Button(control, SWT.CHECK);
        enabled.setText("Use a proxy server");
        enabled.setLayoutData(GridDataBuilder.createFilled().setSpan(2, 1).build());
        new Label(control, SWT.NONE).setText("Protocol:");
        // The list offers every ProxyType value, and the second supplier gives HTTP.
        protocol = new ItemTextCombo(control, () -> Arrays.asList(ProxyType.values()), () -> ProxyType.HTTP);
        host = field("Host:", SWT.NONE);
        port = field("Port:", SWT.NONE);
        user = field("User name (optional):", SWT.NONE);
        password = field("Password:", SWT.PASSWORD);
        // Toggling the box re-runs updateState, so the fields follow it at once.
        enabled.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> updateState()));
        load(LicenseStore.getInstance());
    }

    /**
     * Adds one row of the grid: a label, then a text that fills its column. The style adds extras
     * such as SWT.PASSWORD for masked input.
     */
    private Text field(String label, int style) {
        new Label(control, SWT.NONE).setText(label);
        Text text = new Text(control, SWT.BORDER | style);
        text.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        return text;
    }

    private void load(LicenseStore store) {
        // Boolean.parseBoolean gives false for null or for any text other than "true" (in any
        // case), so a missing setting leaves the box unticked.
        enabled.setSelection(Boolean.parseBoolean(store.getProxyField("Enabled")));
        protocol.setValue(ProxyType.of(store.getProxyField("Protocol")));
        host.setText(nonNull(store.getProxyField("Host")));
        // A missing port shows 8080.
        port.setText(store.getProxyField("Port") == null ? "8080" : store.getProxyField("Port"));
        user.setText(nonNull(store.getProxyField("User")));
        if (store.getProxy() != null) {
            password.setText(nonNull(store.getProxySettings().getPassword().getValue()));
        }
        // Applies the loaded tick state to the other controls right away.
        updateState();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private void updateState() {
        for (Control child : control.getChildren()) {
            // The box itself stays enabled, so the form can always be switched back on.
            if (child != enabled) {
                child.setEnabled(enabled.getSelection());
            }
        }
    }

    public Control getControl() {
        return control;
    }

    /**
     * @return what is wrong with the input, or null when it may be saved
     */
    public ValidationFailure validate() {
        if (!enabled.getSelection()) {
            return null;
        }
        // isBlank also treats a host of spaces only as missing. Each failure carries an action
        // that focuses the field at fault.
        if (host.getText().isBlank()) {
            return new ValidationFailure("Proxy host missing", "Please enter the host of the proxy server.", host::setFocus);
        }
        try {
            int number = Integer.parseInt(port.getText().trim());
            // Out-of-range numbers go to the same catch as unparseable text, so "0", "70000" and
            // "abc" all give the same failure, while " 8080 " passes after trimming.
            if (number < 1 || number > 65535) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            return new ValidationFailure("Invalid proxy port", "The port must be a number from 1 to 65535.", port::setFocus);
        }
        return null;
    }

    /**
     * Puts the input into the settings (the caller saves them).
     */
    public void saveSettings() {
        // The typed port is used only when the box is ticked and validation passes; otherwise 8080
        // is stored, so an unticked box with port "abc" saves 8080 without throwing. Host and user
        // are trimmed, and the password goes as a char array.
        int number = validate() == null && enabled.getSelection() ? Integer.parseInt(port.getText().trim()) : 8080;
        LicenseStore.getInstance().setProxy(enabled.getSelection(), protocol.getValue().name(), host.getText().trim(), number,
                user.getText().trim(), password.getTextChars());
    }
}
