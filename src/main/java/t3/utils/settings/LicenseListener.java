package t3.utils.settings;

import java.util.Set;

/** Told which settings changed (by key) whenever the settings store changes. */
@FunctionalInterface
public interface LicenseListener {
  /**
   * Called synchronously from put, on the caller's thread, with one key per change.
   */
  void settingsChanged(Set<String> keys);
}
