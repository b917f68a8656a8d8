/*
 * Table viewer whose element comparer lets a plain field name match the FieldSpec with that
 * fieldName, so a lookup or selection by name finds the row. It also holds a focus cell manager
 * that is set from outside.
 */
package t3.utils.docsview;

import java.util.Objects;

import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.widgets.Table;

import app.compare.FieldSpec;

/**
 * A table of field specs. A string element stands for the field
 * with that name, so selecting a name selects its row.
 */
public class FieldTableViewer extends TableViewer {
	private TableViewerFocusCellManager focusCellManager;

	public FieldTableViewer(Table table) {
		super(table);
		setComparer(new IElementComparer() {
			@Override
			public boolean equals(Object a, Object b) {
				// A string matches a FieldSpec whose fieldName equals it; two strings, or two
				// non-strings, compare by identity only.
				if (a instanceof String && !(b instanceof String)) return Objects.equals(a, nameOf(b));
				if (b instanceof String && !(a instanceof String)) return Objects.equals(b, nameOf(a));
				return a == b;
			}

			@Override
			public int hashCode(Object element) {
				Object name = element instanceof String ? element : nameOf(element);
				// Hashing by name puts a string and its FieldSpec in the same bucket; elements
				// with no name fall back to their identity hash.
				return name == null ? System.identityHashCode(element) : name.hashCode();
			}
		});
	}

	private static Object nameOf(Object element) {
		return element instanceof FieldSpec ? ((FieldSpec) element).fieldName : null;
	}

	public void setFocusCellManager(TableViewerFocusCellManager focusCellManager) {
		this.focusCellManager = focusCellManager;
	}

	public TableViewerFocusCellManager getFocusCellManager() {
		return focusCellManager;
	}
}
