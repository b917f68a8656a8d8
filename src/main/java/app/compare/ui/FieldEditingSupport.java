/*
 * Gives a field-name column an in-place text editor with auto-completion. setDocument collects
 * each dotted path of a sample document, with array indexes removed, into the proposal list. The
 * adapter on the editor's text control filters those proposals as the user types, and a chosen
 * proposal replaces the text. An accepted edit is trimmed, written straight into the FieldSpec,
 * and the row is refreshed.
 */
package app.compare.ui;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Text;

import app.compare.FieldSpec;
import t3.utils.docsview.FieldTableViewer;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;

/**
 * Edits a field name in place; the dotted paths of the sample document, when there is one, are
 * offered as proposals.
 */
class FieldEditingSupport extends EditingSupport {
	private final FieldTableViewer viewer;
	private final TextCellEditor editor;
	/**
	 * Starts empty, so no proposals are offered until setDocument supplies some.
	 */
	private final SimpleContentProposalProvider proposals = new SimpleContentProposalProvider(new String[0]);

	FieldEditingSupport(FieldTableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		this.editor = new TextCellEditor(viewer.getTable());
		// With filtering on, only proposals that begin with the typed text are listed.
		proposals.setFiltering(true);
		new ContentProposalAdapter((Text) editor.getControl(), new TextContentAdapter(), proposals, null, null)
				.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	/** Offers the field paths of this document (none when null). */
	void setDocument(RootDocument document) {
		Set<String> paths = new LinkedHashSet<>();
		if (document != null) {
			for (Object o : document.getDescendantsPreOrder()) {
				DocumentNode node = (DocumentNode) o;
				// The root node itself is skipped. For example, "a.0.b.3" becomes "a.b", and the
				// LinkedHashSet keeps one copy of each path in the order it was first seen.
				if (node != document) paths.add(node.getDottedPath().replaceAll("\\.\\d+(?=\\.|$)", ""));
			}
		}
		proposals.setProposals(paths.toArray(new String[0]));
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return element instanceof FieldSpec;
	}

	@Override
	protected Object getValue(Object element) {
		String name = ((FieldSpec) element).fieldName;
		// A null name is shown as empty text, because the text cell editor works with a String.
		return name == null ? "" : name;
	}

	@Override
	protected void setValue(Object element, Object value) {
		((FieldSpec) element).fieldName = String.valueOf(value).trim();
		// Refreshes this row's labels after the model has changed.
		viewer.update(element, null);
	}
}
