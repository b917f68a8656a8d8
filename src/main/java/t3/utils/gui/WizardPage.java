/*
 * Contract for a wizard page: applying its input, completeness and cancellability.
 */
package t3.utils.gui;

public interface WizardPage {
  void apply();
  boolean isComplete();
  boolean isCancellable();
}
