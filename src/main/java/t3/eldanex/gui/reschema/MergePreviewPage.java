/*
 * Shows at most five documents produced by the configured merge, read by a background thread.
 * loadPreview, which the configuration page calls when Next is pressed, takes the source query
 * from the context or builds a new one and gives it the merge spec's stage. It then converts the
 * first documents to text and, on the UI thread, swaps the waiting message for a JSON editor
 * holding them. previewReady is set just before that update, and isPageComplete returns it. Back
 * sets a flag that makes a running read close its cursor and drop what it has read.
 */
package t3.eldanex.gui.reschema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.eldanex.gui.reschema.ReadMode;
import t3.eldanex.gui.reschema.ReschemaQuery;
import t3.utils.NamedThread;
import app.utils.connman.Connection;
import app.utils.uuid.DocumentTextWriter;
import t3.utils.data.read.cursor.DocumentCursor;
import t3.utils.document.RootDocument;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.export.ExportFormat;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The page for merge preview.
 * It shows the first merged documents (at most five).
 */
public class MergePreviewPage extends BaseWizardPage {

    private ReschemaContext context;
    
    private Composite stackContainer;
    private StackLayout stackLayout;
    private JsonEditorWidget previewText;
    
    /**
     * Set by the loader thread after reading; isPageComplete returns it, and the loader re-checks
     * the buttons after its UI update.
     */
    private boolean previewReady = false;
    /**
     * Set on the UI thread by backPressed and checked by the loader thread before each document.
     */
    private boolean cancelRequested = false;


    /**
     * Construct the merge preview page.
     * @param context the wizard context.
     */
    protected MergePreviewPage(ReschemaContext context) {
        super("previewPage");
        this.setTitle("Merge preview");
        this.setDescription("Preview of the merged documents");
        this.context = context;
    }


    @Override
    protected void createPageContent(Composite parent) {
        getShell().setLayout(LayoutBuilder.create().margins(0, 0).build());
        parent.setLayout(LayoutBuilder.create().margins(0, 0).build());
        createHeader(parent, getTitle(), getDescription());
        
        stackContainer = new Composite(parent, SWT.NONE);
        stackLayout = new StackLayout();
        stackContainer.setLayout(stackLayout);
        stackContainer.setLayoutData(GridDataBuilder.fill().align(4, 4).grab(true, true).build());

        // Waiting message shown until the loader replaces it with the editor; the icon above and
        // the label below both grab space, which centers them.
        Composite scanMessage = new Composite(stackContainer, SWT.NONE);
        scanMessage.setLayout(LayoutBuilder.create().numColumns(1).extendedMargins(0, 0, 0, 0).margins(0, 0).build());
        scanMessage.setLayoutData(GridDataBuilder.fill().align(4, 4).build());
        Label infoImage = new Label(scanMessage, SWT.NULL);
        infoImage.setImage(IconLoader.getImage(IconName.Info));
        infoImage.setLayoutData(GridDataBuilder.fill().align(SWT.CENTER, SWT.BOTTOM).grab(true, true).build());
        Label infoLabel = new Label(scanMessage, SWT.NULL);
        infoLabel.setText("Scanning documents, please wait.");
        infoLabel.setLayoutData(GridDataBuilder.fill().align(SWT.CENTER, SWT.TOP).grab(true, true).build());
        
        // Editor for the preview text, kept behind the message in the stack until loading
        // finishes.
        previewText = new JsonEditorWidget(stackContainer, SWT.NONE, EditorLanguage.JAVA_JSON, 1025);
        previewText.setLayoutData(GridDataBuilder.fill().align(4, 4).grab(true, true).build());
        previewText.setLayout(LayoutBuilder.create().margins(10, 0).build());

        stackLayout.topControl = scanMessage;
        stackContainer.layout();
    }

    
    public void loadPreview() {
        Connection conn = context.getConnection();
        final ReschemaQuery query;
        if (context.getSourceQuery() instanceof ReschemaQuery) {
            // A ReschemaQuery source is rebuilt from its map form and given the merge stage. Any
            // other source is replaced by a new query on the context's collection.
            query = (ReschemaQuery)ReschemaQuery.fromMap(context.getSourceQuery().toMap());
            query.setStage(context.getMergeSpec().buildStage());
        } else {
            query = new ReschemaQuery(conn.getId(), context.getDatabaseName(), context.getCollectionName(), context.getMergeSpec().buildStage());
        }
        // Reset before the thread starts so an earlier Back press does not cancel this load.
        cancelRequested = false;
        // Read mode and batch size are taken from the context on the calling thread before the
        // loader starts.
        ReadMode readerId = context.getQueryOptions().getReadMode();
        int batchSize = context.getQueryOptions().getBatchSize();
        
        Runnable r = () -> {
            DocumentCursor cursor = query.execute(conn, readerId, batchSize).cursor();
            final List lines = new ArrayList<>();
            // Stops after five documents or when the cursor ends; an empty result gives empty
            // preview text.
            while (cursor.hasNext() && lines.size() < 5) {
                // A Back press closes the cursor and returns without showing anything or setting
                // previewReady.
                if (cancelRequested) {
                    cancelRequested = false; // Only once!
                    cursor.close();
                    return;
                }
                RootDocument doc = cursor.next();
                // Each document becomes one text entry. Joining with ",\n" puts a separator
                // between entries, so three documents give two separators.
                lines.add(new DocumentTextWriter().write(doc));
            }
            cursor.close();
            previewReady = true;
            WidgetUtils.runOnUiThread(() -> {
                // The wizard may have closed meanwhile; a disposed container means nothing is
                // updated.
                if (WidgetUtils.isNullOrDisposed(stackContainer)) return;
                previewText.setText(String.join(",\n", lines));
                stackLayout.topControl = previewText;
                stackContainer.layout();
                getWizard().getContainer().updateButtons();
            });
        };
        new NamedThread(r, "ReschemaTab::mergePreview").start();
    }


    /**
     * Returns true once the preview has been loaded.
     * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
     */
    @Override
    public boolean isPageComplete() {
       return previewReady;
    }


    /**
     * Only raises the flag. The loader checks it before each document, so a document already being
     * read is finished first.
     */
    @Override
    public boolean backPressed() {
        cancelRequested = true;
        return super.backPressed();
    }
    
}
