/*
 * Provides the SQL editor in the edit dialog: it shows the formatted text of the SQL item and
 * builds a new SQL item from the edited text, keeping the original folder and owner ids. No
 * validation runs before the item is built.
 */
package t3.utils.query.editor;

import java.time.Instant;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.eldanex.gui.items.QueryItem;
import t3.eldanex.gui.sql.SqlQueryItem;
import t3.tree.ItemType;
import t3.utils.Platform;
import t3.utils.TextUtils;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.widgets.GridDataBuilder;

public class SqlQueryEditor implements QueryEditor {

	private JsonEditorWidget sqlText;
	private final String initialText;
	private final UUID folderId;
	private final UUID ownerId;

	/**
	 * Text and ids are captured before createControls, which fills the editor from initialText.
	 */
	public SqlQueryEditor(Composite tabFolder, SqlQueryItem query) {
		initialText = TextUtils.format(query.toString());
		folderId = query.getFolderId();
		ownerId = query.getOwnerId();

		createControls(tabFolder);
	}

	private void createControls(Composite parent) {
		// Column titles
		Label sqlLabel = new Label(parent, SWT.NONE);
		sqlLabel.setLayoutData(GridDataBuilder.createFilled()
			.setAlignment(SWT.LEFT, SWT.CENTER)
			.setSpan(2, 1).setGrab(false, false).build());
		sqlLabel.setText("SQL Query");
		
		// Query fields

	    sqlText = new JsonEditorWidget(parent, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.SQL,
	        4);
		sqlText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, true).build());
		sqlText.setText(initialText);
	}

	/**
	 * A blank editor falls back to the original text, so clearing the box keeps the old query.
	 */
	private String currentText() {
		String text = sqlText.getText();
		if(StringUtils.isBlank(text))
			text = initialText;
		return text;
	}
	
	@Override
	public QueryItem createItem() {
		// Each call stamps the current time, and normalize runs after the ids are set.
		SqlQueryItem query = new SqlQueryItem(currentText(), Instant.now());
		query.setFolderId(folderId);
		query.setOwnerId(ownerId);
		query.normalize();
		return query;
	}

	@Override
	public ItemType getType() {
		return ItemType.SQL_QUERY;
	}
}
