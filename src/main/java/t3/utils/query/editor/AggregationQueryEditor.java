/*
 * Provides the aggregation editor inside the edit dialog: it shows the item's formatted text in a
 * JSON editor and, on save, turns the current text back into a new aggregation item. The text
 * passes a validator before the item is built, and the folder and owner ids captured at
 * construction carry over to the new item.
 */
package t3.utils.query.editor;

import java.time.Instant;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.aggregation.model.AggregationItem;
import t3.eldanex.gui.aggregation.model.QueryValidator;
import t3.eldanex.gui.items.QueryItem;
import t3.tree.ItemType;
import t3.utils.Platform;
import t3.utils.TextUtils;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.widgets.GridDataBuilder;

public class AggregationQueryEditor implements QueryEditor {

	private JsonEditorWidget sqlText;
	private final String initialText;
	private final UUID folderId;
	private final UUID ownerId;

	/**
	 * Text and ids are captured before createControls runs, because createControls fills the
	 * editor from initialText.
	 */
	public AggregationQueryEditor(Composite tabFolder, AggregationItem query) {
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
		sqlLabel.setText("Aggregation Query");

		// Query fields

		sqlText = new JsonEditorWidget(parent, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON,
				4);
		sqlText.setLayoutData(GridDataBuilder.createFilled()
			.setAlignment(SWT.FILL, SWT.FILL)
			.setSpan(2, 1).setGrab(true, true).build());
		sqlText.setText(initialText);
	}

	/**
	 * A blank editor falls back to the original text, so clearing the box and saving keeps the old
	 * aggregation instead of an empty one.
	 */
	private String currentText() {
		String text = sqlText.getText();
		if (StringUtils.isBlank(text)) {
			Logger.debug("Aggregation text is empty, using initial value to bookmark");
			text = initialText;
		}
		return text;
	}

	/**
	 * Validation runs first, so invalid text throws before any item exists; the exception reaches
	 * the dialog's okPressed, which reports it as invalid input. Each call stamps a fresh creation
	 * time.
	 */
	@Override
	public QueryItem createItem() throws Exception {
		String text = currentText();
		validate(text);
		AggregationItem query = new AggregationItem(text, Instant.now());
		query.setFolderId(folderId);
		query.setOwnerId(ownerId);
		query.normalize();
		return query;
	}

	private void validate(String text) throws Exception {
		QueryValidator validator = new QueryValidator(text);
		validator.check();
	}

	@Override
	public ItemType getType() {
		return ItemType.AGGREGATION;
	}
}
