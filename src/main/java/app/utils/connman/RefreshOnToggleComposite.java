/*
 * Toggle section that, after each state change, hands the owner's options section its own current
 * state again, so that section re-applies it.
 */
package app.utils.connman;

import org.eclipse.swt.widgets.Composite;

class RefreshOnToggleComposite extends t3.utils.panels.ToggleComposite {

  final AuthAndReadPreferenceEditor owner;

  RefreshOnToggleComposite(AuthAndReadPreferenceEditor owner, Composite parent) {
    super(parent);
    this.owner = owner;
  }

  @Override
  protected void onStateChanged(boolean selected) {
    super.onStateChanged(selected);
    owner.optionsSection.updateState(owner.optionsSection.getState());
  }
}
