package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.swt.widgets.Composite;

/** A page of the activation wizard that names its content and step differently (see SetupPage). */
public abstract class WizardPage extends SetupPage {

    public WizardPage(String pageName) {
        super(pageName);
    }

    @Override
    final void createContent(Composite parent) {
        buildContent(parent);
    }

    abstract void buildContent(Composite parent);

    @Nonnull
    public abstract PageId getStep();

    @Nonnull
    @Override
    public PageId getPageId() {
        return getStep();
    }
}
