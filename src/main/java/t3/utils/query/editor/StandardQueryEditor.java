package t3.utils.query.editor;

import com.google.common.base.Strings;

import java.time.Instant;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.items.QueryItem;
import t3.tree.ItemType;
import t3.utils.Platform;
import t3.utils.TextUtils;
import t3.utils.settings.LicenseStore;
import t3.utils.querymodel.QueryField;
import t3.utils.querymodel.StandardQuery;
import t3.utils.gui.FilterTextBox;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.editor.controls.TextConverter;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.parsing.QueryParseException;
import t3.utils.json.extended.parse.QueryBuilder;

public class StandardQueryEditor implements QueryEditor {

	private final TextConverter converter;
	private JsonEditorWidget codeText;

	private final String initialCode;
	private FilterTextBox projectionField;
	private FilterTextBox sortField;
	private FilterTextBox skipField;
	private FilterTextBox limitField;

	private final UUID folderId;
	private final UUID ownerId;

	public StandardQueryEditor(Composite tabFolder, StandardQuery query) {
		// The converter's rounding amount is the license store's cache size.
		int roundingAmount = LicenseStore.getInstance().getCacheSize();

		// Kept as the fallback when the code editor is cleared.
		initialCode = TextUtils.format(query.getCode());
		converter = new TextConverter(roundingAmount);
		// Widgets must be created in this order because the two-column grid fills row by row:
		// code, then projection/sort labels and fields, then skip/limit.
		createCodeArea(tabFolder, query);
		createProjectionSortArea(tabFolder, query);
		createSkipLimitArea(tabFolder, query);
		
		folderId = query.getFolderId();
		ownerId = query.getOwnerId();
	}

	private void createCodeArea(Composite tabFolder, StandardQuery query) {
		// Column titles
		Label codeLabel = new Label(tabFolder, SWT.NULL);
		codeLabel.setLayoutData(GridDataBuilder.createFilled()
				.setAlignment(SWT.LEFT, SWT.CENTER).setSpan(2, 1).setGrab(false, false).build());
		codeLabel.setText("Query code");

		codeText = new JsonEditorWidget(tabFolder, Platform.isMac() ? SWT.NONE : SWT.BORDER,
				EditorLanguage.JAVA_JSON,
				4);
		String codeStr = Strings.nullToEmpty(converter.prettyPrint(query.getCode()));
		// Empty code is shown as an empty object with blank lines to type into.
		if (codeStr.isEmpty()) {
			codeStr = "{\n\n\n}";
		}

		codeText.setLayoutData(
				GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, true).build());
		codeText.setText(codeStr);
	}

	private void createProjectionSortArea(Composite tabFolder, StandardQuery query) {
		Label projectionLabel = new Label(tabFolder, SWT.NULL);
		projectionLabel.setLayoutData(
				GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).build());
		projectionLabel.setText("Projection");

		Label sortLabel = new Label(tabFolder, SWT.NULL);
		sortLabel.setLayoutData(
				GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).build());
		sortLabel.setText("Sort");

		projectionField = new FilterTextBox(tabFolder, query.getProjection());
		projectionField.setLayoutData(
				GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		// An empty projection or sort is shown as "{}".
		projectionField.setText(query.getProjection().isEmpty() ? "{}" : query.getProjection());

		sortField = new FilterTextBox(tabFolder, query.getSort());
		sortField.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		sortField.setText(query.getSort().isEmpty() ? "{}" : query.getSort());
	}

	private void createSkipLimitArea(Composite tabFolder, StandardQuery query) {
		Label skipLabel = new Label(tabFolder, SWT.NULL);
		skipLabel.setLayoutData(
				GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).build());
		skipLabel.setText("Skip");

		Label limitLabel = new Label(tabFolder, SWT.NULL);
		limitLabel.setLayoutData(
				GridDataBuilder.createFilled().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).build());
		limitLabel.setText("Limit");

		skipField = new FilterTextBox(tabFolder, Integer.toString(query.getSkip()));
		skipField.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		skipField.setText(Integer.toString(query.getSkip()));
		skipField.addVerifyListener(this::filterNumericInput);

		limitField = new FilterTextBox(tabFolder, Integer.toString(query.getLimit()));
		limitField.setLayoutData(
				GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
		limitField.setText(Integer.toString(query.getLimit()));
		limitField.addVerifyListener(this::filterNumericInput);
	}

	/**
	 * Checks the text as it would read after the edit and rejects anything that does not parse as
	 * an int of zero or more. For example, typing "-" before "12" gives "-12" and is rejected, and
	 * "3000000000" overflows int and is rejected. "+5" parses and is accepted.
	 */
	private void filterNumericInput(VerifyEvent event) {
		if(!(event.getSource() instanceof Text))
			return;
		
		String source = ((Text) event.getSource()).getText();
		String input = source.substring(0, event.start) + event.text + source.substring(event.end);
		// Clearing the field is allowed; getFieldText then falls back to the field's default text.
		if(input.isEmpty())
			return;
		
		try {
			if (Integer.parseInt(input) < 0) {
				event.doit = false;
			}
		} catch (NumberFormatException ex) {
			event.doit = false;
		}
	}

	@Override
	public QueryItem createItem() throws Exception {
		// Validation happens first. Skip and limit are then stored as strings, and the timestamp
		// is stored in epoch milliseconds.
		validateInputs();

		Document queryDoc = new Document()
				.append(QueryField.QUERY.getFieldValue(), currentCode())
				.append(QueryField.PROJECTION.getFieldValue(), getFieldText(projectionField))
				.append(QueryField.SORT.getFieldValue(), getFieldText(sortField))
				.append(QueryField.LIMIT.getFieldValue(), getFieldText(limitField))
				.append(QueryField.SKIP.getFieldValue(), getFieldText(skipField))
				.append(QueryField.TIMESTAMP.getFieldValue(), Instant.now().toEpochMilli());

		StandardQuery query = new StandardQuery(queryDoc.toJson());
		query.setFolderId(folderId);
		query.setOwnerId(ownerId);
		query.normalize();
		return query;
	}

	private String currentCode() {
		String code = codeText.getText();
		if(StringUtils.isBlank(code))
			code = initialCode;
		return code;
	}

	private void validateInputs() throws QueryParseException {
		// Code, projection and sort must parse, or QueryParseException is thrown.
		QueryBuilder validator = new QueryBuilder();
		validator.append(currentCode(), false);
		validator.append(getFieldText(projectionField), false);
		validator.append(getFieldText(sortField), false);

		// Non-numeric text throws NumberFormatException, and a negative value throws
		// IllegalStateException. Either one stops createItem.
		int limitValue = Integer.parseInt(getFieldText(limitField));
		if (limitValue < 0)
			throw new IllegalStateException("Invalid limit value");

		int skipValue = Integer.parseInt(getFieldText(skipField));
		if (skipValue < 0)
			throw new IllegalStateException("Invalid skip value");
	}

	@Override
	public ItemType getType() {
		return ItemType.QUERY;
	}
}
