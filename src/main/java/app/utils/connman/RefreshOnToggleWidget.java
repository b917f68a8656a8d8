/*
 * Auth panel built from a credential registry, an image source and a group label that, like
 * RefreshOnToggleComposite, re-applies the owner's options section state after every toggle.
 */
package app.utils.connman;

import org.eclipse.swt.widgets.Composite;

class RefreshOnToggleWidget extends t3.utils.panels.AbstractAuthPanel {

  final AuthAndReadPreferenceEditor owner;

  RefreshOnToggleWidget(
      AuthAndReadPreferenceEditor owner,
      Composite composite,
      t3.eldanex.gui.credentials.store.registry.CredentialRegistry registry,
      t3.eldanex.gui.dialogs.images.ImageSource imageSource,
      String groupLabel) {
    super(composite, registry, imageSource, groupLabel);
    this.owner = owner;
  }

  @Override
  protected void onStateChanged(boolean selected) {
    // The base handling runs first, so any state it sets is in place before the refresh.
    super.onStateChanged(selected);
    owner.optionsSection.updateState(owner.optionsSection.getState());
  }
}
