package app.eldanex.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.connman.Connection;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Shows the collection a panel works on as "connection > database > collection". The host
 * chooses the collection (for example the collection tab it belongs to).
 */
public class CollectionSelector extends Composite {

	private final Label label;
	private String placeholder;
	private Connection connection;
	private String databaseName;
	private String collectionName;

	/**
	 * Built only through create, so the fields are set before the first text is shown.
	 */
	private CollectionSelector(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(LayoutBuilder.create().setMargins(0, 0).build());
		label = new Label(this, SWT.NONE);
		label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
	}

	/** The kind and the optional placeholder text only shape the text shown while nothing is chosen. */
	public static CollectionSelector create(Composite parent, Connection connection, String databaseName,
			String collectionName, ContainerKind kind, Optional<String> placeholder) {
		CollectionSelector selector = new CollectionSelector(parent);
		selector.connection = connection;
		selector.databaseName = databaseName;
		selector.collectionName = collectionName;
		// A placeholder that was passed wins. Otherwise the text depends on whether a view or a
		// collection is meant.
		selector.placeholder = placeholder.orElse(kind == ContainerKind.VIEW ? "No view" : "No collection");
		selector.showChoice();
		return selector;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
		showChoice();
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
		showChoice();
	}

	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
		showChoice();
	}

	private void showChoice() {
		// Only the connection and the collection name decide whether a choice is shown. The
		// database name is not checked.
		if (connection == null || collectionName == null || collectionName.isEmpty()) {
			label.setText(placeholder);
		} else {
			label.setText(connection.getDisplayName() + " > " + databaseName + " > " + collectionName);
		}
		// The tooltip repeats the whole path, which can still be read when the label is cut short.
		label.setToolTipText(label.getText());
		// The text length changes, so the label and its parents are laid out again.
		layout(true, true);
	}
}
