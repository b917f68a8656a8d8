/*
 * Wizard page that picks a collection from the context's database and, on the source side, a JSON
 * filter. Subclasses count as the target: isTarget switches the title, the combo style, which
 * context value fills the combo and receives the choice, and whether the filter row exists. Next
 * writes the choice into the shared ReschemaContext. On the source side it also replaces the
 * source query with a freshly built one that carries the parsed filter.
 */
package t3.eldanex.gui.reschema;

import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * A collection of the merge's database: the source, with a filter choosing which of its documents
 * are merged (empty: all), or (TargetPage) the collection the merged documents are written to.
 * The source can be chosen only when the wizard changes the source.
 */
class SourcePage extends BaseWizardPage {

    final ReschemaContext context;
    private Combo collectionCombo;
    private Text filterText;

    SourcePage(ReschemaContext context) {
        super("sourcePage");
        this.context = context;
        setTitle(isTarget() ? "Target collection" : "Source collection");
        setDescription(isTarget() ? "The merged documents are written to this collection (by _id)"
                : "The documents of this collection receive the merged field");
    }

    /** The only subclass is TargetPage. */
    private boolean isTarget() {
        return getClass() != SourcePage.class;
    }

    @Override
    protected void createPageContent(Composite parent) {
        createHeader(parent, getTitle(), getDescription());
        Composite main = new Composite(parent, SWT.NONE);
        main.setLayout(LayoutBuilder.create().numColumns(2).extendedMargins(15, 15, 0, 6).spacing(10, 10).build());
        main.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        new Label(main, SWT.NONE).setText("Collection:");
        // The target can be typed as a new name; the source must be one of the listed collections.
        collectionCombo = new Combo(main, isTarget() ? SWT.DROP_DOWN : SWT.READ_ONLY);
        collectionCombo.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        List<String> names = context.getConnection().getCollectionNames(context.getDatabaseName(), false, false);
        names.forEach(collectionCombo::add);
        collectionCombo.setText(isTarget() ? context.getTargetCollection() : context.getCollectionName());
        // The source is fixed in MERGE mode; only the target page or CHANGE_SOURCE mode can change
        // it.
        collectionCombo.setEnabled(isTarget() || context.getMode() == WizardMode.CHANGE_SOURCE);
        // Editing the text makes updateButtons re-check isPageComplete, so Next follows what is
        // typed.
        collectionCombo.addModifyListener(e -> getWizard().getContainer().updateButtons());
        if (!isTarget()) {
            new Label(main, SWT.NONE).setText("Filter:");
            filterText = new Text(main, SWT.BORDER);
            filterText.setMessage("{} (all documents)");
            filterText.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
            // Shows the filter of an existing source query. Otherwise the field stays empty, which
            // means all documents.
            if (context.getSourceQuery() != null) {
                filterText.setText(context.getSourceQuery().getFilter().toJson());
            }
            filterText.addModifyListener(e -> getWizard().getContainer().updateButtons());
        }
    }

    @Override
    public boolean isPageComplete() {
        // Before the controls exist, the page counts as complete. After that, the collection must
        // be non-blank and, on the source page, the filter must parse. parseFilter sets or clears
        // the error message, so each check updates it.
        return collectionCombo == null || (!collectionCombo.getText().isBlank() && (filterText == null || parseFilter() != null));
    }

    @Override
    public boolean nextPressed() {
        if (isTarget()) {
            // The target name is trimmed; the source name is stored as the combo shows it.
            context.setTargetCollection(collectionCombo.getText().trim());
        } else {
            context.setCollectionName(collectionCombo.getText());
            // Each Next replaces any earlier source query with a new one.
            ReschemaQuery query = context.buildQuery();
            query.setFilter(parseFilter());
            context.setSourceQuery(query);
        }
        return super.nextPressed();
    }

    /**
     * Blank text means {} (all documents). Example: {status: "open"} parses to that document,
     * while {status: fails, sets the error message and returns null.
     */
    private Document parseFilter() {
        String text = filterText.getText().trim();
        try {
            Document filter = text.isEmpty() ? new Document() : Document.parse(text);
            setErrorMessage(null);
            return filter;
        } catch (RuntimeException e) {
            setErrorMessage("The filter is not a valid JSON document");
            return null;
        }
    }
}
