package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.settings.ConnectionSettings;
import t3.utils.security.password.SecurePassword;
import t3.utils.widgets.GridDataBuilder;

/**
 * The TLS options of a connection: "Use TLS", the host name check that depends on it, the CA file
 * and the client certificate with its password.
 */
class OptionsPanel {

    final Button enableButton;
    final Button dependentButton;
    private final FileSettingsPanel caFile;
    private final FileSettingsPanel certificateFile;
    private final Text certificatePassword;

    OptionsPanel(Composite parent) {
        enableButton = new Button(parent, SWT.CHECK);
        enableButton.setText("Use TLS to connect");
        enableButton.addSelectionListener(new CheckboxToggleListener(this));
        dependentButton = new Button(parent, SWT.CHECK);
        dependentButton.setText("Allow invalid host names");
        dependentButton.setLayoutData(GridDataBuilder.createFilled().setIndent(20, 0).build());
        dependentButton.addSelectionListener(new UpdateStateListener(this));
        caFile = new FileSettingsPanel(parent, "Use a CA certificate file:");
        certificateFile = new FileSettingsPanel(parent, "Use a client certificate (PKCS#12 or PEM):");
        new Label(parent, SWT.NONE).setText("Client certificate password:");
        certificatePassword = new Text(parent, SWT.BORDER | SWT.PASSWORD);
        certificatePassword.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
    }

    /**
     * Enables the file settings while TLS is used.
     */
    void updateState() {
        boolean tls = enableButton.getSelection();
        dependentButton.setEnabled(tls);
        caFile.setEnabled(tls);
        certificateFile.setEnabled(tls);
        certificatePassword.setEnabled(tls);
    }

    void load(ConnectionSettings settings) {
        enableButton.setSelection(settings.isTls());
        dependentButton.setSelection(settings.isTlsAllowInvalidHostnames());
        caFile.load(settings.getTlsCaFile());
        certificateFile.load(settings.getTlsCertificateFile());
        certificatePassword.setText(settings.getTlsCertificatePassword().hasValue()
                ? settings.getTlsCertificatePassword().applyPassword(String::new) : "");
        updateState();
    }

    void save(ConnectionSettings settings) {
        settings.setTls(enableButton.getSelection());
        settings.setTlsAllowInvalidHostnames(dependentButton.getSelection());
        settings.setTlsCaFile(caFile.getPath());
        settings.setTlsCertificateFile(certificateFile.getPath());
        String password = certificatePassword.getText();
        settings.setTlsCertificatePassword(password.isEmpty() ? SecurePassword.empty() : SecurePassword.of(password.toCharArray()));
    }
}
