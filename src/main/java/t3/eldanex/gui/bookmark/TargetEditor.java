/*
 * Shows one row of two labelled text fields, database and collection, and fills them from the
 * item's values. The row has four columns so each label sits beside its field, and both fields
 * share the spare width. selection() turns the current text of the two fields into a
 * SavedQueryTarget.
 */
package t3.eldanex.gui.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.items.QueryItem;
import t3.eldanex.gui.target.SavedQueryTarget;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/** Database and collection fields of a saved query's target. */
public class TargetEditor extends Composite {

    private final Text databaseText;
    private final Text collectionText;

    public TargetEditor(Composite parent, QueryItem item) {
        super(parent, SWT.NONE);
        // Columns: label, field, label, field; zero margins leave no extra space around the row.
        setLayout(LayoutBuilder.create().numColumns(4).margins(0, 0).build());
        setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        new Label(this, SWT.NONE).setText("Database");
        databaseText = new Text(this, SWT.BORDER);
        databaseText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        new Label(this, SWT.NONE).setText("Collection");
        collectionText = new Text(this, SWT.BORDER);
        collectionText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        setDatabase(item.getDatabase());
        setCollection(item.getCollectionName());
    }

    public void setDatabase(String database) {
        // Null is shown as empty text because SWT's Text.setText rejects null.
        databaseText.setText(database == null ? "" : database);
    }

    public void setCollection(String collection) {
        collectionText.setText(collection == null ? "" : collection);
    }

    public SavedQueryTarget selection() {
        // Trimmed, so surrounding spaces are dropped; an empty field gives an empty string, not
        // null.
        return new SavedQueryTarget(databaseText.getText().trim(), collectionText.getText().trim());
    }
}
