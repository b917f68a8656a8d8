package t3.utils.gui.account;

import org.eclipse.swt.widgets.Composite;

/**
 * A panel with removable rows and a list of licenses: a row's remove button disposes the row
 * (DisposeAndRefreshListener), a refresh button reloads the licenses (RefreshLicensesAdapter).
 */
abstract class ParentPanel
{
	/** The panel's root; relaid out after a row is removed. */
	Composite rootComposite;

	/** A row of rootComposite was disposed. */
	abstract void onItemRemoved();

	/** Rebuilds the license list. */
	abstract void refreshLicenses();
}
