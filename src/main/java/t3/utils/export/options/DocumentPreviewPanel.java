/*
 * Wraps a JSON preview panel under a row of links and titles it with the export unit's file
 * extension in upper case. The Reload link is always shown, while Rescan fields and Scan method
 * are shown only when their runnable is non-null. Choosing a link runs the matching runnable, and
 * any other link text sends a DataRefresh(false) to the refresh handler. Text and error messages
 * pass straight through to the inner preview.
 */
package t3.utils.export.options;

import java.util.Collections;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

import t3.utils.export.source.JsonPreviewPanel;
import t3.utils.export.units.ExportUnit;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The output preview of an export unit, with links to reload it, rescan the fields and change the
 * scan method (the last two only when given).
 */
public class DocumentPreviewPanel extends Composite {
    private final JsonPreviewPanel preview;

    public DocumentPreviewPanel(Composite parent, ExportUnit exportUnit, Consumer<DataRefresh> refreshHandler, Runnable rescan, Runnable scanMethodAction) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.create().margins(0, 0).build());
        Link links = new Link(this, SWT.NONE);
        // When a runnable is null its anchor is left out, so the listener never receives that href
        // and never calls the null runnable.
        links.setText("<a href=\"reload\">Reload preview</a>" + (rescan == null ? "" : "   <a href=\"rescan\">Rescan fields</a>")
                + (scanMethodAction == null ? "" : "   <a href=\"method\">Scan method...</a>"));
        links.addListener(SWT.Selection, e -> {
            if ("rescan".equals(e.text)) {
                rescan.run();
            } else if ("method".equals(e.text)) {
                scanMethodAction.run();
            } else {
                // Reload lands here, because any text other than "rescan" or "method" falls
                // through; it sends DataRefresh(false), whereas a source change in
                // ExportOptionsPanel sends true.
                refreshHandler.accept(new DataRefresh(false));
            }
        });
        preview = new JsonPreviewPanel(this, SWT.NONE);
        preview.setTitle("Output preview (" + exportUnit.getFileExtension().toUpperCase() + ")");
        preview.setLayoutData(GridDataBuilder.createFilled().grab(true, true).build());
    }

    public void setText(String text) {
        // Replaces everything the preview shows with a one-element list holding the text.
        preview.setMessages(Collections.singletonList(text));
    }

    public void setError(String message) {
        preview.setErrorMessage(message);
    }

    public JsonPreviewPanel getPreview() {
        return preview;
    }
}
