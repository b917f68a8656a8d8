package app.compare.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

/**
 * A double-click below the last row of the table adds a new field.
 */
class CompareTableMouseListener extends MouseAdapter {
	final CompareDialog dialog;

	CompareTableMouseListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		Table table = dialog.compareTable;
		// getItem is null off every row, so double-clicks on a row add nothing, nor does a
		// disabled table.
		if (table.isEnabled() && table.getItem(new Point(e.x, e.y)) == null) {
			dialog.addCompareField();
		}
	}
}
