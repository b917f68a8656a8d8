/*
 * Adapts two functional objects to the install4j launcher callback. exited passes the process exit
 * value to the Consumer, and prepareShutdown runs the Runnable, so each must be non-null when its
 * event fires.
 */
package t3.utils.install4j;

import com.install4j.api.launcher.ApplicationLauncher;

import java.util.function.Consumer;

import t3.utils.DialogResult;

public class Callback implements ApplicationLauncher.Callback, DialogResult {
  private Consumer exited;
  private Runnable prepareShutdown;

  public Callback(final Consumer exited, final Runnable prepareShutdown) {
    this.exited = exited;
    this.prepareShutdown = prepareShutdown;
  }

  @Override
  public void exited(final int exitValue) {
    exited.accept(exitValue);
  }

  @Override
  public void prepareShutdown() {
    prepareShutdown.run();
  }
}
