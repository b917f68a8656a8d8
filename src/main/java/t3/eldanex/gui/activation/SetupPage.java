package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.eldanex.gui.setup.ActivationWizard;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * A page of the activation wizard. Its content is built by {@link #createContent}; each time the
 * page is shown {@link #refresh} runs, and Next first asks {@link #submitCode}.
 */
public abstract class SetupPage extends BaseWizardPage {

    public SetupPage(String pageName) {
        super(pageName);
    }

    @Override
    protected final void createPageContent(Composite parent) {
        createContent(parent);
    }

    abstract void createContent(Composite parent);

    @Nonnull
    public abstract PageId getPageId();

    /** Runs each time the page is shown: brings the buttons up to date. */
    public void refresh() {
        if (getContainer() != null && getContainer().getCurrentPage() != null) {
            getContainer().updateButtons();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            refresh();
        }
    }

    /** Called on Next; false keeps the wizard on this page. */
    public boolean submitCode() {
        return true;
    }

    @Override
    public boolean nextPressed() {
        return submitCode();
    }

    protected Font getTitleFont() {
        return FontFactory.getFont(DialogFonts.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, getShell().getDisplay());
    }

    public ActivationWizard getActivationWizard() {
        return (ActivationWizard) getWizard();
    }

    /** True while this page is the one shown. */
    public boolean isActive() {
        return isCurrentPage();
    }

    StyledText createDescription(Composite parent, String text) {
        StyledText description = new StyledText(parent, SWT.WRAP | SWT.READ_ONLY);
        description.setText(text);
        description.setEditable(false);
        description.setBackground(parent.getBackground());
        description.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        return description;
    }

    void createSpacer(Composite parent) {
        new Label(parent, SWT.NONE).setLayoutData(GridDataBuilder.create().setHint(1, 10).build());
    }

    /** A row of an optional icon and a link that runs the action. */
    Link addActionLink(Composite parent, IconName icon, String text, Runnable action) {
        Composite row = new Composite(parent, SWT.NONE);
        row.setLayout(LayoutBuilder.create().margins(0, 0).numColumns(icon == null ? 1 : 2).build());
        if (icon != null) {
            new Label(row, SWT.NONE).setImage(IconLoader.getImage(icon));
        }
        Link link = new Link(row, SWT.NONE);
        link.setText("<a>" + text + "</a>");
        link.addSelectionListener(new PasteListener(this, action));
        return link;
    }
}
