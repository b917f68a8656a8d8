package t3.utils.docsview.editors.fieldeditors.panels;

import t3.utils.docsview.base.panels.EditorPanel;

/**
 * The field widget of a field editor panel; no member of it is called.
 */
public class FieldEditorPanel extends EditorPanel {
}
