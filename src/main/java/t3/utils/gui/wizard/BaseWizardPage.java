package t3.utils.gui.wizard;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base of the program's wizard pages. Subclasses fill the page in createPageContent(). The wizard
 * dialog asks the page before it moves on (nextPressed, backPressed) and before it finishes
 * (getFinishMessage).
 */
public abstract class BaseWizardPage extends WizardPage {

    protected BaseWizardPage(String pageName) {
        super(pageName);
    }

    @Override
    public void createControl(Composite parent) {
        Composite root = new Composite(parent, SWT.NONE);
        root.setLayout(new GridLayout());
        createPageContent(root);
        // JFace expects getControl() to return the page's top control once createControl has run.
        setControl(root);
    }

    /** Makes the page's controls in the page's composite. */
    protected abstract void createPageContent(Composite parent);

    /** A title in bold with a description below it, across the parent's columns. */
    protected void createHeader(Composite parent, String title, String description) {
        // The header spans every column of a GridLayout parent; any other layout counts as one
        // column.
        int columns = parent.getLayout() instanceof GridLayout ? ((GridLayout) parent.getLayout()).numColumns : 1;
        Composite header = new Composite(parent, SWT.NONE);
        header.setLayout(new GridLayout());
        header.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, columns, 1));
        Label titleLabel = new Label(header, SWT.NONE);
        titleLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));
        // A null title still leaves an empty bold line.
        titleLabel.setText(title == null ? "" : title);
        // Without a description, no second label is made.
        if (description != null) {
            Label descriptionLabel = new Label(header, SWT.WRAP);
            descriptionLabel.setText(description);
            descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        }
    }

    /** Checks the input; the page may show why it is invalid. */
    public boolean validatePage() {
        return true;
    }

    /** Called when Next is pressed on this page; false keeps the wizard on the page. */
    public boolean nextPressed() {
        // By default Next is refused exactly when validatePage fails, so overriding validatePage
        // is enough.
        return validatePage();
    }

    /** Called when Back is pressed on this page; false keeps the wizard on the page. */
    public boolean backPressed() {
        return true;
    }

    /** Whether the wizard may finish while this page shows. */
    public boolean canFinish() {
        // By default this follows setPageComplete.
        return isPageComplete();
    }

    /**
     * Why the wizard cannot finish with this page's input, or null when it can.
     *
     * @throws PageValidationException when the input cannot be checked
     */
    public String getFinishMessage() throws PageValidationException {
        // The default never objects.
        return null;
    }

    /** Whether the page's controls exist and are shown. */
    public boolean isPageVisible() {
        Control control = getControl();
        // False before the controls are made, after they are disposed, and while the page is
        // hidden.
        return control != null && !control.isDisposed() && control.isVisible();
    }
}
