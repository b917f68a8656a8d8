/*
 * Shows a dialog for editing a saved query or bookmark: name, location, target and a content
 * editor picked by the item's runtime type. On Save, buildEditedItem merges the content editor's
 * new item with the name, location and target fields. An unchanged item just closes the dialog;
 * otherwise the user confirms, a same-named item elsewhere may be overwritten, and the repository
 * saves the edit. Delete removes the item's tree node instead, and the outcome of either path is
 * kept in result for openDialog and getResult.
 */
package t3.utils.query.editor;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bson.types.ObjectId;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountManager;
import t3.common.account.AccountDetails;
import eldanex.gui.bookmark.GuiException;
import t3.eldanex.gui.bookmark.TargetEditor;
import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.eldanex.gui.context.ScriptItem;
import t3.eldanex.gui.target.SavedQueryTarget;
import t3.eldanex.gui.aggregation.model.AggregationItem;
import t3.eldanex.gui.sql.SqlQueryItem;
import t3.tree.PathNode;
import t3.tree.registry.ResourceRegistry;
import t3.sharing.SharedFolderRegistry;
import t3.tree.model.Identifiable;
import t3.utils.Platform;
import t3.utils.FeatureFlag;
import t3.utils.FieldProvider;
import app.utils.connman.LocationCombo;
import t3.utils.querymodel.StandardQuery;
import t3.utils.gui.SecretsEditorHost;
import t3.utils.gui.FilterTextBox;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.SizeRememberingDialog;
import t3.utils.query.saved.manage.OverwriteChoice;
import t3.utils.query.saved.manage.QueryPermissions;
import t3.utils.query.saved.manage.SaveStatus;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Dialog that allows editing of saved queries and bookmarks
 *
 */
public class EditQueryDialog extends SizeRememberingDialog implements FieldProvider {

	/**
	 * Custom button id that buttonPressed routes to deleteItem; it must differ from the OK and
	 * Cancel ids, which go to the default handler.
	 */
	private static final int DELETE_BUTTON_ID = 102;

	private final QueryItem item;
	private FilterTextBox nameField;
	private QueryEditor contentEditor;
	private Combo locationCombo;
	private TargetEditor targetEditor;

	private boolean deleted = false;
	/**
	 * The same instance is handed to the LocationCombo, and updateSaveButton rewrites it whenever
	 * the name or location changes.
	 */
	private final AtomicBoolean sharingRestricted = new AtomicBoolean(false);
	/**
	 * Stays BOOKMARK_NOT_SAVED unless a save or delete succeeds, including when Save is pressed
	 * with no changes.
	 */
	SaveStatus result = SaveStatus.BOOKMARK_NOT_SAVED;
	private final List contextList = ItemRepository.FIELDS.fieldNames();

	public EditQueryDialog(Shell parentShell, QueryItem queryItem) {
		super(parentShell, "EditQueryDialog_", true);
		this.item = queryItem;
		if(null == queryItem) {
			Logger.warn("Editing item is null, closing tab");
			close();
		}
		centerWithSize(600, 516);
	}

	/**
	 * super.create builds the dialog area first, so the combo and target editor exist before they
	 * are filled from the item.
	 */
	@Override
	public void create() {
		super.create();

		selectLocation(locationCombo, item.getParent());
		targetEditor.setDatabase(item.getDatabase());
		targetEditor.setCollection(item.getCollectionName());
	}

	/**
	 * The name length is checked before the content editor builds its item, so a name over 125
	 * characters fails fast with a GuiException that okPressed reports apart from content errors.
	 */
	public QueryItem buildEditedItem() throws Exception {
		String queryName = contentEditor.getFieldText(nameField);
		if (queryName.length() > 125)
			throw new GuiException(QueryPermissions.tooLongMessage("query"));
		QueryItem newItem = contentEditor.createItem();
		newItem.setName(queryName.trim());
		PathNode location = createNameFieldLocation(locationCombo);
		// The owner comes from the location combo and replaces the owner id the content editor
		// copied from the original item; no selected location gives a null owner.
		newItem.setOwnerId(location == null ? null : location.getId());

		SavedQueryTarget newTarget = targetEditor.selection();
		// The target is replaced only when the selection carries a namespace. Otherwise whatever
		// createItem set is kept.
		if (null != newTarget && null != newTarget.getNamespace())
			newItem.setTarget(newTarget);

		return newItem;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(LayoutBuilder.create().numColumns(2).margins(10, 10).spacing(10, 10).build());
		container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

		// Marks Return without Ctrl as a traversal that goes ahead; with Ctrl held the event is
		// left as it is.
		container.addTraverseListener(e -> {
			if (e.detail == SWT.TRAVERSE_RETURN && (e.stateMask & SWT.CTRL) == 0)
				e.doit = true;
		});

		// Fields are built in row order, with the content editor last so its rows sit below the
		// target.
		createNameField(container, item.getName());
		createLocationField(container);

		createTargetField(container);

		createContentEditor(container);
		
		return container;
	}

	private void createContentEditor(Composite container) {
		// The first matching type wins; for any other item type no editor is created and
		// contentEditor stays null.
		if(item instanceof StandardQuery) {			
			StandardQuery query = (StandardQuery) item;
			contentEditor = new StandardQueryEditor(container, query);
		} else if(item instanceof SqlQueryItem) {
			SqlQueryItem query = (SqlQueryItem) item;
			contentEditor = new SqlQueryEditor(container, query);
		} else if(item instanceof ScriptItem) {
			ScriptItem query = (ScriptItem) item;
			contentEditor = new AppContextEditor(container, query);
		} else if(item instanceof AggregationItem) {
			AggregationItem query = (AggregationItem) item;
			contentEditor = new AggregationQueryEditor(container, query);
		} else {
			Logger.warn("Bookmark edit content is not defined for given parent tab");
		}
	}

	public void createNameField(Composite container, String name) {
		Label nameLabel = new Label(container, SWT.NONE);
		nameLabel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(2, 1).build());
		nameLabel.setText(String.format("%s name", item.getKind().label()));

		nameField = new FilterTextBox(container, name);
		nameField.setLayoutData(
				GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setSpan(2, 1).setGrab(true, false).build());
		nameField.setText(name);
		nameField.addFilterAction(this::updateSaveButton);
	}

	/**
	 * Save is enabled only when sharing does not restrict the chosen location, the combo is
	 * enabled and the trimmed name is non-empty, and, when the current folder is not unrestricted,
	 * only if account details exist and canEdit allows it. Example: with team sharing on and a
	 * non-personal location selected, sharingRestricted becomes true and Save is disabled whatever
	 * the name.
	 */
	private void updateSaveButton() {
		PathNode selectedLocation = createNameFieldLocation(locationCombo);
		sharingRestricted.set(FeatureFlag.TEAM_SHARING.isEnabled()
				&& (selectedLocation == null || !selectedLocation.isPersonal()));
		Button saveButton = getButton(IDialogConstants.OK_ID);
		if (!WidgetUtils.isNullOrDisposed(saveButton)) {
			boolean enabled = !sharingRestricted.get() && locationCombo.isEnabled()
					&& !nameField.getEnteredText().orElse("").trim().isEmpty();
			// Resolves the current folder by looking up the hex string of the parent's object id
			// in the resource registry; any null step yields null.
			PathNode currentFolder = Optional.ofNullable(item.getParent())
					.map(Identifiable::getObjectId)
					.map(ObjectId::toHexString)
					.map(ResourceRegistry.INSTANCE::getResource)
					.orElse(null);
			if (!QueryPermissions.isUnrestricted(currentFolder)) {
				AccountDetails account = AccountManager.INSTANCE.getAccountDetails();
				if (account == null) {
					enabled = false;
				} else if (!QueryPermissions.canEdit(currentFolder,
						SharedFolderRegistry.INSTANCE.getSharedFolder(currentFolder.getSharedFolderId()), account)) {
					enabled = false;
				}
			}
			saveButton.setEnabled(enabled);
		}
	}

	private void createLocationField(Composite container) {
		Label locationLabel = new Label(container, SWT.NONE);
		locationLabel.setText("Location");
		locationLabel.setLayoutData(
				GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).setSpan(2, 1).build());

		// The combo gets the same AtomicBoolean instance that updateSaveButton writes.
		locationCombo = new LocationCombo(container, sharingRestricted).build();
		// On Linux the layout data goes on the combo's parent composite instead of on the combo
		// itself.
		if (Platform.isLinux()) {
			locationCombo.getParent().setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER)
					.setGrab(true, false).setSpan(2, 1).build());
		} else {
			locationCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false)
					.setSpan(2, 1).build());
		}
		locationCombo.addListener(SWT.Selection, e -> updateSaveButton());
	}

	private void createTargetField(Composite container) {
		Label destLabel = new Label(container, SWT.NONE);
		destLabel.setText(String.format("%s target", item.getKind().label()));
		destLabel.setLayoutData(
				GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).setSpan(2, 1).build());

		Composite compositeEditor = new Composite(container, SWT.NONE);
		compositeEditor.setLayout(SecretsEditorHost.createGridLayout(1));
		compositeEditor.setLayoutData(
				GridDataBuilder.createFilled().setGrab(true, false).setSpan(2, 1).build());

		// The target editor starts from the item; create later sets its database and collection.
		targetEditor = new TargetEditor(compositeEditor, item);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, DELETE_BUTTON_ID, "Delete", false);
		// Delete is disabled for items that report they are not deletable.
		getButton(DELETE_BUTTON_ID).setEnabled(item.isDeletable());

		// Windows puts Save before Cancel; other platforms put Cancel first, with Save still the
		// default button.
		if (Platform.isWindows()) {
			createButton(parent, IDialogConstants.OK_ID, "&Save", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "&Cancel", false);
		} else {
			createButton(parent, IDialogConstants.CANCEL_ID, "&Cancel", false);
			createButton(parent, IDialogConstants.OK_ID, "&Save", true);
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case DELETE_BUTTON_ID:
			deleteItem();
			break;

		default:
			super.buttonPressed(buttonId);
			break;
		}
	}

	@Override
	protected void okPressed() {
		final QueryItem query;
		// Errors while building keep the dialog open: a too-long name gets its own message, and
		// any other exception, such as a failed validation or an unparsable number, is shown as
		// invalid query input.
		try {
			query = buildEditedItem();
		} catch (GuiException tooLong) {
			Logger.error(tooLong.getMessage(), tooLong);
			MessageDialogs.showError(getShell(), "Query name is too long", tooLong.getMessage());
			return;
		} catch (Exception e1) {
			Logger.error(e1.getMessage(), e1);
			MessageDialogs.showError(getShell(), "Invalid Query Input",
					"The query contains error(s). Please review the query content.\n\n" + e1.getMessage());
			return;
		}

		// An edit equal to the original closes without saving, leaving result as
		// BOOKMARK_NOT_SAVED.
		if (query.equals(item)) {
			close();
			return;
		}

		WidgetUtils.runOnUiThread(WidgetUtils.getDisplay(), () -> {
			OverwriteChoice choice = QueryPermissions.confirmEdit(getShell(), item.getParent(), item.getKind());
			if (choice == OverwriteChoice.CANCEL)
				return;

			boolean continueOperation = true;
			ItemRepository repo = item.repository();
			// A same-named item under the new owner only counts as a conflict when its owner
			// differs from the edited item's folder id. A read-only one blocks the save; a
			// writable one is removed after the user agrees to overwrite, and a failed removal
			// also stops the save.
			PathNode sameNamedFile = repo.findExisting(query.getName(), query.getOwnerId());
			if (sameNamedFile != null && !query.getFolderId().toString().equals(sameNamedFile.getOwner().toIdString())) {
				if (!QueryPermissions.isWritable(sameNamedFile)) {
					MessageDialogs.showWarning(getShell(), "Name already in use", String.format(
							"A %s of this type named \"%s\" already exists and is set to read-only, so it can't be\n"
									+ "overwritten. Please choose a different name or folder.",
							item.getKind(), query.getName()), false);
					continueOperation = false;
				} else if (!MessageDialogs.askWithLabel(getShell(), "Name already in use", String.format(
						"A %s of this type named \"%s\" already exists. Do you want to overwrite it?", item.getKind(),
						query.getName()), "Overwrite")) {
					continueOperation = false;
				} else {
					boolean deleteSuccessful = ItemRepository.removeAll(List.of(sameNamedFile));
					if (!deleteSuccessful)
						continueOperation = false;
				}
			}

			if (!continueOperation)
				return;

			// The repository saves the edit against the original item; only a saved status closes
			// the dialog through the base okPressed, otherwise it stays open and a warning is
			// logged.
			result = repo.save(item, query);
			if(result.isSaved())
				super.okPressed();
			else
				Logger.warn("Failed to edit query " + item.getName());
		});
	}

	/**
	 * Removes the item's tree node after confirmation and does nothing without a repository. On
	 * success the dialog closes with BOOKMARK_DELETED; on failure it stays open.
	 */
	private void deleteItem() {
		ItemRepository repository = item.repository();
		if (repository == null)
			return;

		if (!MessageDialogs.confirmWithLabel(getShell(), "Confirm",
				String.format("Are you sure you want to delete the %s?", item.getKind()), "Delete"))
			return;

		boolean success = ItemRepository.removeAll(Collections.singletonList(item.getParent()));
		if(success) {			
			deleted = true;
			result = SaveStatus.BOOKMARK_DELETED;
			close();
		} else {
			Logger.warn("Failed to remove query named " + this.item.getName());
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(String.format("Edit %s", item.getKind()));
	}

	/**
	 * Returns result as it stands when open returns.
	 */
	public SaveStatus openDialog() {
		super.open();
		return result;
	}
	
	public SaveStatus getResult() {
		return result;
	}

	@Override
	public List getFields() {
		return contextList;
	}
}
