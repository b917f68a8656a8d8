/*
 * Tells the user that an Ultimate licence is required, with a bold heading and a message whose
 * clickable URL depends on offerRenewal: the licence manager when renewal is offered, otherwise
 * the upgrade page. A click reaches openUrl through LinkOpenListener, which opens the URL with
 * tracking parameters using the platform's associated program. The bold font is made from the
 * dialog area's font and disposed together with the shell. The buttons are Exit (cancel) and
 * Manage My License (OK), and their handling is left to the base dialog.
 */
package t3.common.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.WebLink;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public class UltimateLicenseDialog extends BaseDialog {
    private final boolean offerRenewal;
    /**
     * Stays null when the area's font has no font data; the label then gets setFont(null), which
     * means the default font.
     */
    private Font titleFont;

    public UltimateLicenseDialog(Shell parentShell, boolean offerRenewal) {
        super(parentShell);
        this.offerRenewal = offerRenewal;
        setDialogTitle("Ultimate License Required");
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // The dialog created this font, so it must dispose it. The check skips the case where the
        // font was never made or is already disposed.
        shell.addDisposeListener(se -> {
            if (titleFont != null && !titleFont.isDisposed()) {
                titleFont.dispose();
            }
        });
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite main = (Composite)super.createDialogArea(parent);
        main.setLayoutData(GridDataBuilder.create()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .build());
        main.setLayout(LayoutBuilder.create()
                .setNumColumns(1)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .build());

        // Must run before the label's setFont, which reads titleFont.
        createTitleFont(main);
        Label infoLabel = new Label(main, SWT.WRAP);
        infoLabel.setFont(titleFont);
        infoLabel.setText("Please provide an Ultimate license to use this edition.");

        Link info = new Link(main, SWT.WRAP);
        info.setLayoutData(GridDataBuilder.createFilled()
                .setGrab(true, false)
                .setAlignment(SWT.BEGINNING, SWT.TOP)
                .build());
        String msg;
        if(offerRenewal) {
            msg = "This edition requires a Studio 3T Ultimate license. Please upgrade or renew your license via the Studio 3T licence manager (<a>" + WebLink.LICENSE_MANAGER.getUrl() + "</a>) or contact your administrator for support.\n";
        } else {
            msg = "This edition requires a Studio 3T Ultimate license. Please upgrade your license to an Ultimate license (<a>" + WebLink.ULTIMATE_UPGRADE.getUrl() + "</a>),\nor contact your administrator for support.\n";
        }
        info.setText(msg);
        // The anchors have no href, so the selection event's text is the URL shown between the
        // tags.
        info.addSelectionListener(new LinkOpenListener(this));
        return main;
    }

    private void createTitleFont(Composite main) {
        FontData[] data = main.getFont().getFontData();
        if(data.length > 0) {
            titleFont = new Font(Display.getDefault(), data[0].getName(), data[0].getHeight(), SWT.BOLD);
        }
    }

    final void openUrl(String url) {
        // Appends the query string after a "?", e.g. "U" becomes
        // "U?utm_source=enterprise-install&utm_medium=dialog&utm_campaign=in-app".
        Program.launch(url + "?utm_source=enterprise-install&utm_medium=dialog&utm_campaign=in-app");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Exit is the default button and gets focus, so pressing Enter exits rather than opening
        // the licence manager.
        Button exitBtn = createButton(parent, IDialogConstants.CANCEL_ID, "Exit", true);
        createButton(parent, IDialogConstants.OK_ID, "Manage My License", false);
        exitBtn.setFocus();
    }
}
