/*
 * Shows a saved script in an editor widget that spans both columns of the parent's grid.
 * createItem builds a new ScriptItem from the current text and puts it in the same folder, with
 * the same owner, as the script that was opened. The ScriptItem passed in is not changed.
 */
package t3.utils.query.editor;

import java.time.Instant;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.eldanex.gui.context.ScriptItem;
import t3.eldanex.gui.items.QueryItem;
import t3.tree.ItemType;
import t3.utils.Platform;
import t3.utils.TextUtils;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.widgets.GridDataBuilder;

/** Editor of a saved script; blank text falls back to the text it opened with. */
public class AppContextEditor implements QueryEditor {

    private final JsonEditorWidget scriptText;
    private final String initialText;
    private final UUID folderId;
    private final UUID ownerId;

    public AppContextEditor(Composite parent, ScriptItem script) {
        // The formatted text is both what the editor shows at first and what createItem falls back
        // to.
        initialText = TextUtils.format(script.toString());
        // The folder and owner are kept at open so the item built on save goes back where the
        // original was.
        folderId = script.getFolderId();
        ownerId = script.getOwnerId();
        Label label = new Label(parent, SWT.NONE);
        label.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(2, 1)
                .setGrab(false, false).build());
        label.setText("Script");
        // No border on macOS, a border elsewhere.
        scriptText = new JsonEditorWidget(parent, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON, 4);
        scriptText.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1)
                .setGrab(true, true).build());
        scriptText.setText(initialText);
    }

    @Override
    public QueryItem createItem() {
        String text = scriptText.getText();
        // Blank means empty or whitespace only. In that case initialText is used, so saving an
        // emptied editor keeps the original script, with a new timestamp.
        ScriptItem script = new ScriptItem(StringUtils.isBlank(text) ? initialText : text, Instant.now());
        script.setFolderId(folderId);
        script.setOwnerId(ownerId);
        script.normalize();
        return script;
    }

    @Override
    public ItemType getType() {
        return ItemType.APP_CONTEXT;
    }
}
