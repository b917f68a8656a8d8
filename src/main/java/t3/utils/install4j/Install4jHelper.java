/*
 * Forwards launcher, update and variable calls to the install4j API through static methods, so
 * callers use this package's Callback, UpdateDescriptorEntry and UserCanceledException types. The
 * update lookup wraps the install4j entry and exception in those types. Hiding the splash screen
 * ignores a connection failure.
 */
package t3.utils.install4j;

import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.api.launcher.Variables;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;

import java.io.IOException;
import java.util.List;

import t3.utils.DialogResult;

public class Install4jHelper implements DialogResult {
  public static void launchApplication(
      final String title,
      final String[] args,
      final boolean resolveVariables,
      final Callback callback)
      throws IOException {
    ApplicationLauncher.launchApplication(title, args, resolveVariables, callback);
  }

  public static void executeScheduledUpdate(
      final List interactivity,
      final boolean schedule,
      final Runnable afterExit) {
    UpdateChecker.executeScheduledUpdate(interactivity, schedule, afterExit);
  }

  public static String getCompilerVariable(final String var) throws IOException {
    return Variables.getCompilerVariable(var);
  }

  public static boolean isUpdateScheduled() {
    return UpdateChecker.isUpdateScheduled();
  }

  /**
   * Fetches the update descriptor from updateUrl in unattended display mode and wraps its possible
   * update entry. A null entry gives null rather than a wrapper, and install4j's cancel exception
   * is rethrown as this package's UserCanceledException with the original as its cause.
   */
  public static UpdateDescriptorEntry getPossibleUpdateEntry(final String updateUrl)
      throws IOException, UserCanceledException {
    try {
      final var entry =
          UpdateChecker.getUpdateDescriptor(updateUrl, ApplicationDisplayMode.UNATTENDED)
              .getPossibleUpdateEntry();
      if (entry == null) {
        return null;
      }
      return new UpdateDescriptorEntry(entry);
    } catch (final com.install4j.api.context.UserCanceledException e) {
      throw new UserCanceledException(e);
    } catch (final IOException e) {
      throw e;
    }
  }

  public static void hideSplashScreen() {
    // Try to close the intall4j splash screen.
    try {
      SplashScreen.hide();
    } catch (final SplashScreen.ConnectionException ex) {
      // nothing to do.
    }
  }
}
