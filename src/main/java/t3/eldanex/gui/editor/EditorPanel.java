package t3.eldanex.gui.editor;

import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.tabs.TabPanel;

/**
 * Base of the editor tab bodies (query, aggregation, SQL, shell editors). Their tab menu offers
 * only closing and renaming.
 */
public abstract class EditorPanel extends TabPanel
{
	protected EditorPanel(Composite parent, int style)
	{
		// Style bits pass straight through to TabPanel.
		super(parent, style);
	}
}
