/*
 * Builds a dialog for setting a new master password and resetting the key store, based on the
 * master password dialog. It reuses that dialog's area and inserts an explanatory message, then a
 * bordered warning panel, above the inherited password controls. The panel holds a warning icon, a
 * separator and wrapped text, all painted in the same themed background.
 */
package t3.utils.keystore;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.AppConfig;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.utils.keystore.dialog.MasterPasswordDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class ResetKeyStoreDialog extends MasterPasswordDialog {

    /**
     * Taken from the theme when it defines the key, otherwise a pale yellow built from RGB 255,
     * 244, 206; it is computed once, when the class is loaded.
     */
    public static final Color outOfDateBackground = Theme.getColorOrDefault("out-of-date-background", ColorFactory.createColor(255, 244, 206));

    protected char[] password;

    public ResetKeyStoreDialog(Shell parentShell) {
        super(parentShell, AppConfig.getName() + " - Reset Cryptographic Key Store", "Reset");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The superclass area is cast so that new controls can be added to it as children.
        Composite area = (Composite) super.createDialogArea(parent);
        Label messageLabel = new Label(area, SWT.WRAP);
        // The 400-pixel width hint gives the wrapping label a width to wrap against; without it
        // the label would ask for one long line.
        messageLabel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, false).setHint(400, SWT.DEFAULT).build());
        messageLabel.setText("You can define a new master password and reset your cryptographic key store that " + AppConfig.getName() + " uses to encrypt all sensitive data.\n");
        // New children are appended after the password controls, so each must be moved above them
        // to appear first.
        messageLabel.moveAbove(passwordComposite);

        final Composite warningPanel = new OwnerComposite(this, area, SWT.NONE);
        warningPanel.setBackground(outOfDateBackground);
        // Three columns, one per child: icon, separator and text panel.
        warningPanel.setLayout(LayoutBuilder.create().setMargins(6, 1).setSpacing(5, 0).setNumColumns(3).build());
        warningPanel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true).build());
        // The border is redrawn on every paint of the panel, using the themed border colour or, if
        // the theme has none, system gray.
        warningPanel.addPaintListener(event -> {
            WidgetUtils.paintBorder(event.gc, warningPanel, Theme.getColorOrDefault("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)));
        });

        Label warningIcon = new Label(warningPanel, SWT.NONE);
        // Each child repeats the panel background, since it is set on every child here and not
        // left to the parent.
        warningIcon.setBackground(outOfDateBackground);
        warningIcon.setLayoutData(GridDataBuilder.create().setGrab(false, true).build());
        warningIcon.setImage(IconLoader.getImage(IconName.Warning));

        WidgetUtils.addSeparator(warningPanel);

        Composite textPanel = new Composite(warningPanel, SWT.NONE);
        textPanel.setBackground(outOfDateBackground);
        textPanel.setLayout(LayoutBuilder.create().setMargins(5, 5).setSpacing(5, 0).setNumColumns(3).build());
        textPanel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        Label warningText = new Label(textPanel, SWT.WRAP);
        warningText.setBackground(outOfDateBackground);
        warningText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, false).setHint(400, SWT.DEFAULT).build());
        warningText.setText("Resetting your cryptographic key store will delete all sensitive data stored locally in Studio 3T, such as passwords, API keys, collection history, and incremental execution data.");
        // Moving this panel above the password controls after the message was moved puts it
        // between the two, giving the order message, warning, password fields.
        warningPanel.moveAbove(passwordComposite);

        return area;
    }
}
