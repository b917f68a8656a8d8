/*
 * Toolbar item for the conflicts preview that keeps the base item's behaviour but labels it "Find
 * value". When its find action runs, it ignores the export options it is given and opens the
 * application window's find dialog.
 */
package t3.collectionhistory.preview;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import t3.utils.docsview.DocumentViewMode;
import t3.utils.docsview.ToolbarItemBase;
import t3.utils.export.ExportOptions;
import t3.utils.viewer.DocumentView;

class FindToolItem extends ToolbarItemBase {

    final ConflictsPreviewTab host;

    FindToolItem(ConflictsPreviewTab host, Composite parent, DocumentViewMode viewMode, Shell searchContext, DocumentView options, int labelStyle) {
        super(parent, viewMode, searchContext, options, labelStyle);
        this.host = host;
    }

    @Override
    public void find(ExportOptions options) {
        AppWindow.getInstance().openFindDialog();
    }

    @Override
    public ToolItem createToolItem(ToolBar b) {
        // The base class builds the item first; only its text is replaced.
        ToolItem toolItem = super.createToolItem(b);
        toolItem.setText("Find value");
        return toolItem;
    }
}
