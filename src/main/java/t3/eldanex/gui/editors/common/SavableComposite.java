package t3.eldanex.gui.editors.common;

import org.eclipse.swt.widgets.Composite;

import t3.utils.Savable;

/** An editor panel whose content can be saved. */
public abstract class SavableComposite extends Composite implements Savable {

	/**
	 * Adds no behaviour; concrete subclasses supply the Savable methods.
	 */
	protected SavableComposite(Composite parent, int style) {
		super(parent, style);
	}
}
