/*
 * Adapts an AvailabilityItem to StatusLabelSource by forwarding availability and display name to
 * the wrapped item; the owner is kept but neither method uses it.
 */
package app.sharing.folders;

import t3.utils.gui.AvailabilityItem;

class DelegatingItemWrapper implements StatusLabelSource {

	final AvailabilityItem delegate;

	final AvailabilityListOwner owner;

	DelegatingItemWrapper(AvailabilityListOwner owner, final AvailabilityItem delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public boolean isAvailable() {
		return delegate.isAvailable();
	}

	@Override
	public String getDisplayName() {
		return delegate.getDisplayName();
	}

}
