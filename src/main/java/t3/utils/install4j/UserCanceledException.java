/*
 * Checked exception carrying install4j's user-cancel exception as its cause, thrown by
 * Install4jHelper's update lookup.
 */
package t3.utils.install4j;

import t3.utils.DialogResult;

public class UserCanceledException extends Exception implements DialogResult {
  public UserCanceledException(final com.install4j.api.context.UserCanceledException cause) {
    super(cause);
  }
}
