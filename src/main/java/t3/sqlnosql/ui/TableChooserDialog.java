/*
 * Shows the given schema list in a schema tree and remembers the selected table, so the caller can
 * read it once the dialog has closed. The selection listener updates the table and calls
 * updateButtons, which asks isInputComplete whether OK may be pressed.
 */
package t3.sqlnosql.ui;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.sqlnosql.model.SchemaNode;
import t3.utils.export.source.SchemaTree;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;

/**
 * Lets the user pick one table of a schema tree; OK is enabled only while a table is selected.
 */
class TableChooserDialog extends BaseDialog {

	private final List<SchemaNode> schema;
	private SchemaNode table;

	TableChooserDialog(Shell parent, List<SchemaNode> schema) {
		super(parent, true);
		this.schema = schema;
		setDialogTitle("Select a table");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		SchemaTree tree = new SchemaTree(area, false);
		// The hint sets the tree's starting size of 350 by 300.
		tree.getViewer().getTree().setLayoutData(GridDataBuilder.createFilled().grab(true, true).hint(350, 300).build());
		tree.getViewer().setInput(schema);
		tree.getViewer().addSelectionChangedListener(e -> {
			Object first = ((IStructuredSelection) e.getSelection()).getFirstElement();
			// An empty selection or a non-table node resets the table to null, which disables OK
			// again.
			table = first instanceof SchemaNode && ((SchemaNode) first).isTable() ? (SchemaNode) first : null;
			updateButtons();
		});
		return area;
	}

	@Override
	protected boolean isInputComplete() {
		return table != null;
	}

	SchemaNode getTable() {
		return table;
	}
}
