/*
 * Asks for a new name for a query or folder, checking it as the user types, and on OK saves a
 * renamed copy through the item's repository when the trimmed name differs from the old one. The
 * save status is kept in result and returned by openAndGetResult.
 */
package t3.utils.query.editor;

import java.util.Objects;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.items.FolderItem;
import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.tree.PathNode;
import t3.utils.query.saved.manage.QueryPermissions;
import t3.utils.query.saved.manage.SaveStatus;
import t3.utils.gui.dialogs.ValidatingInputDialog;

public class RenameQueryDialog extends ValidatingInputDialog {

	final QueryItem item;
	final PathNode parentFolder;
	final Shell parentShell;
	final String type;
	SaveStatus result;

	public RenameQueryDialog(Shell parentShell, QueryItem query) {
		super(parentShell, String.format("Rename %s", itemKindLabel(query)),
				String.format("Type the new name for the %s:", itemKindLabel(query)),
				query.getName(), createValidator(query), true);
		
		result = SaveStatus.BOOKMARK_NOT_SAVED;
		this.parentShell = parentShell;
		this.item = query;
		this.parentFolder = query.getParent();
		this.type = itemKindLabel(query);
	}

	private static IInputValidator createValidator(QueryItem query) {
		return new IInputValidator() {
			@Override
			public String isValid(String newText) {
				// Checks run on the trimmed text in order: empty, then name clash, then length
				// over 125; the first failure's message is shown and null means valid. Keeping the
				// current name skips the clash lookup, so the unchanged name passes.
				final String inputName = newText.trim();
				if (inputName.isEmpty())
					return String.format("Given %s name is empty, please enter a non-blank name.", itemKindLabel(query));
				
				if (!Objects.equals(query.getName(), inputName) && query.repository().find(inputName, query.getOwnerId()) != null)
					return existsMessage(query);
				else if (inputName.length() > 125)
					return QueryPermissions.tooLongMessage(itemKindLabel(query));
				else
					return null;
			}
		};
	}

	private static String existsMessage(QueryItem query) {
		return String.format("Given %s name already exists.", itemKindLabel(query));
	}

	private static String itemKindLabel(QueryItem query) {
		return query instanceof FolderItem ? "folder" : "query";
	}

	@Override
	protected void okPressed() {
		String newName = getValue();
		// Only a changed trimmed name saves; the copy keeps the original folder id and the
		// repository replaces the old item. The dialog closes on both paths, even when saving
		// fails, and result stays BOOKMARK_NOT_SAVED when nothing changed.
		if (null != newName && !Objects.equals(item.getName(), newName.trim())) {
			ItemRepository repository = item.repository();
			QueryItem newItem = item.copy();
			newItem.setFolderId(item.getFolderId());
			newItem.setName(newName.trim());
			this.result = repository.save(item, newItem);
			if(!result.isSaved())
				Logger.warn("Failed to rename query " + item.getName());
			
			super.okPressed();
		} else {
			super.okPressed();
		}
	}

	@Override
	public boolean close() {
		return super.close();
	}
	
	public SaveStatus openAndGetResult() {
		super.open();
		return result;
	}
}
