package t3.utils.docsview.base.panels;

/**
 * The field widget of an editor panel (see {@link t3.utils.docsview.base.BaseEditorPanel}); no
 * member of it is called.
 */
public class EditorPanel {
}
