/*
 * A code editor whose context menu gains a Refresh View entry after the inherited items. Selecting
 * the entry calls the adapter that QueryCodeWidget passes in, so the owning view decides what
 * refreshing does.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.shortcuts.CommandId;
import t3.utils.actions.MenuBinder;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

class QueryCodeEditor extends JsonEditorWidget {
    final SelectionAdapter adapter;
    final QueryCodeWidget editor;

    QueryCodeEditor(QueryCodeWidget editor, Composite parent,
                    int style, EditorLanguage language, int minLines,
                    SelectionAdapter adapter) {
        super(parent, style, language, minLines);
        this.editor = editor;
        this.adapter = adapter;
    }

    @Override
    protected Menu buildContextMenu(Menu parent) {
        // Building on the inherited menu means the separator and the new entry always come last.
        Menu result = super.buildContextMenu(parent);
        new MenuItem(result, SWT.SEPARATOR);

        // The entry gets a blank icon and is bound to the same command id as the main menu's
        // Refresh View.
        Image emptyIcon = IconLoader.getImage(IconName.Blank);
        MenuItem refreshViewItem = new ActionMenuItem(result, SWT.PUSH);
        refreshViewItem.setText("Refresh View");
        MenuBinder.bindAction(refreshViewItem, CommandId.MAIN_MENU_VIEW_REFRESH_VIEW);
        refreshViewItem.setImage(emptyIcon);
        refreshViewItem.setEnabled(true);
        refreshViewItem.addSelectionListener(adapter);

        return result;
    }

}
