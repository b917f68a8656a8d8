/*
 * Builds the login fields inside the two-column content of ToggleComposite. load copies a
 * connection's AuthenticationSettings into the fields and ticks the box when a mechanism is set.
 * save writes the fields back to the settings. The combo and Mechanism are converted by position:
 * combo index i stands for Mechanism.values()[i + 1]. For example, "SCRAM-SHA-1" at index 1 is
 * saved as values()[2].
 */
package t3.utils.panels;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.MongoConnection;
import t3.eldanex.gui.credentials.store.registry.CredentialRegistry;
import t3.eldanex.gui.dialogs.images.ImageSource;
import t3.utils.connman.settings.AuthenticationSettings;
import t3.utils.connman.settings.AuthenticationSettings.Mechanism;
import t3.utils.gui.icons.IconName;
import t3.utils.security.password.SecurePassword;
import t3.utils.widgets.GridDataBuilder;

/**
 * "Use authentication" and the fields of the login: mechanism, user, password and the database
 * the user is defined in.
 */
public abstract class AbstractAuthPanel extends ToggleComposite {

    /**
     * The order must follow the declaration order of Mechanism after its first constant, because
     * load and save convert by position. These seven entries pair with values()[1] to values()[7].
     */
    private static final String[] MECHANISMS = { "SCRAM-SHA-256", "SCRAM-SHA-1", "Kerberos (GSSAPI)", "LDAP (PLAIN)",
            "X.509", "AWS IAM", "OIDC" };

    protected final CredentialRegistry registry;
    private final Combo mechanism;
    private final Text username;
    private final Text password;
    private final Text authSource;

    protected AbstractAuthPanel(Composite parent, CredentialRegistry registry, ImageSource imageSource, String groupLabel) {
        super(parent);
        this.registry = registry;
        setText(groupLabel);
        mechanism = new Combo(content, SWT.READ_ONLY);
        username = field("User name:");
        // The password does not use field(), because it needs SWT.PASSWORD and gets a CLabel with
        // an icon instead of a plain Label.
        password = new Text(content, SWT.BORDER | SWT.PASSWORD);
        authSource = field("Authentication database:");
        // The label is created after the combo and then moved above it. A two-column grid places
        // children in creation order, so this puts "Mechanism:" in the combo's row, before it.
        Label label = new Label(content, SWT.NONE);
        label.setText("Mechanism:");
        label.moveAbove(mechanism);
        mechanism.setItems(MECHANISMS);
        mechanism.select(0);
        mechanism.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        // A CLabel shows the icon beside the text; a Label would show the icon instead of the text.
        CLabel passwordLabel = new CLabel(content, SWT.NONE);
        passwordLabel.setText("Password:");
        passwordLabel.setImage(imageSource.getImage(IconName.UserAuth));
        // The same reordering puts the password label in the same row as the password field.
        passwordLabel.moveAbove(password);
        password.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
    }

    private Text field(String label) {
        new Label(content, SWT.NONE).setText(label);
        Text text = new Text(content, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        return text;
    }

    public void load(MongoConnection connection) {
        AuthenticationSettings auth = connection.getAuthentication();
        // With NONE, the combo keeps its current item (the first on a new panel), and the box is
        // unticked below.
        if (auth.getMechanism() != Mechanism.NONE) {
            // Subtracting one turns the constant's position into the combo index; for example,
            // ordinal 2 selects index 1.
            mechanism.select(auth.getMechanism().ordinal() - 1);
        }
        // nonNull turns null into "" because SWT's Text.setText rejects null.
        username.setText(nonNull(auth.getUsername()));
        password.setText(auth.getPassword().hasValue() ? auth.getPassword().applyPassword(String::new) : "");
        authSource.setText(nonNull(auth.getAuthSource()));
        // Called last so that onStateChanged enables or disables the fields that were just filled.
        setSelected(auth.getMechanism() != Mechanism.NONE);
    }

    public void save(MongoConnection connection) {
        AuthenticationSettings auth = connection.getAuthentication();
        // An unticked box saves NONE whatever the combo shows; the user name, password and
        // database are still saved.
        auth.setMechanism(isSelected() ? Mechanism.values()[mechanism.getSelectionIndex() + 1] : Mechanism.NONE);
        auth.setUsername(username.getText().trim());
        char[] secret = password.getTextChars();
        auth.setPassword(secret.length == 0 ? SecurePassword.empty() : SecurePassword.of(secret));
        // Overwrites the char buffer read from the field once it has been passed on.
        Arrays.fill(secret, '\0');
        auth.setAuthSource(authSource.getText().trim());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
