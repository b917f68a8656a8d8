/*
 * Editor panel that plugs a new FieldEditorPanel into BaseEditorPanel through the
 * createFieldWidget override.
 */
package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.base.BaseEditorPanel;
import t3.utils.docsview.base.panels.EditorPanel;
import t3.utils.docsview.editors.fieldeditors.panels.FieldEditorPanel;

public class EditorPanelFactory extends BaseEditorPanel {

	public EditorPanelFactory(Composite parent) {
		super(parent);
	}

	@Override
	protected EditorPanel createFieldWidget() {
		return new FieldEditorPanel();
	}

}
