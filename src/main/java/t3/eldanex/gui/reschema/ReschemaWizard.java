package t3.eldanex.gui.reschema;

import java.util.function.Consumer;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.gui.wizard.WizardBase;

/**
 * Merges the documents of a foreign collection into a field of the source collection's documents.
 * A merge goes source → local/foreign fields → options → preview; changing the source of a merge
 * goes source → target → options. Finish hands the context to the owner, which runs the merge.
 */
public class ReschemaWizard extends WizardBase {

    final ReschemaContext context;
    private final Consumer<ReschemaContext> onFinish;

    SourcePage sourcePage;
    IWizardPage startPage;
    ForeignFieldsPage localForeignPage;
    ConfigurablePage configPage;
    MergePreviewPage mergePreviewPage;

    public ReschemaWizard(ReschemaContext context, Consumer<ReschemaContext> onFinish) {
        this.context = context;
        this.onFinish = onFinish;
        setWindowTitle("Reschema: merge collections");
        setNeedsProgressMonitor(false);
    }

    /**
     * Every page is built, but only the pages of the mode are added. CHANGE_SOURCE shows source,
     * target and options; MERGE shows source, fields, options and preview.
     */
    @Override
    public void addPages() {
        MergeSpec spec = context.getMergeSpec();
        sourcePage = new SourcePage(context);
        localForeignPage = new ForeignFieldsPage(this, context);
        startPage = new TargetPage(this, context);
        configPage = new ConfigurablePage(this, spec.getFieldKey(), spec.isUseEmbeddedDocument(), spec.isIncludeCount(),
                spec.isIncludeLastOperation());
        // Copies the page's options into the shared spec on each change, so the merge built from
        // the context uses them.
        configPage.setChangeListener(() -> spec.setOptions(configPage.getFieldKey(), configPage.isUseEmbeddedDocument(),
                configPage.isIncludeCount(), configPage.isIncludeLastOperation()));
        mergePreviewPage = new MergePreviewPage(context);
        addPage(sourcePage);
        if (context.getMode() == WizardMode.CHANGE_SOURCE) {
            addPage(startPage);
            addPage(configPage);
        } else {
            addPage(localForeignPage);
            addPage(configPage);
            addPage(mergePreviewPage);
        }
    }

    @Override
    public String getFinishLabel() {
        return "Run";
    }

    /**
     * Hands the context to the owner, which copies it back and runs the merge. The wizard always
     * closes.
     */
    @Override
    public boolean performFinish() {
        onFinish.accept(context);
        return true;
    }
}
