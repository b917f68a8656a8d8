/*
 * Shows a cancel button, an indeterminate progress bar and a status label in one row while a long
 * operation runs, and records its messages in a BufferedOperationLog. Every log call goes to the
 * buffer, and logMessage also updates the label. Both finish and complete dispose the row on the
 * UI thread, but only complete then runs the completion listeners. Cancel runs
 * CloseOnCancelListener until setCancelHandler attaches a caller's handler.
 */
package app.utils.connman;

import java.util.LinkedHashSet;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Panel for displaying status and progress on long-running operations.
 */
public class ProgressPanel implements OperationLog {

  private final Composite parent;
  /**
   * Default cancel action, kept in a field so that setCancelHandler can remove it.
   */
  private final SelectionAdapter selectionListener;

  Composite container;

  private ToolBar toolBar;
  private ToolItem cancelItem;
  private Label statusLabel;

  /**
   * Listeners run in the order added; adding the same listener twice registers it once.
   */
  private final LinkedHashSet<CompletionListener> listeners = new LinkedHashSet<>();

  private final BufferedOperationLog logger = new BufferedOperationLog();

  /**
   * Creates the panel.
   *
   * @param parent parent composite
   */
  public ProgressPanel(Composite parent) {
    this.parent = parent;
    this.selectionListener = new CloseOnCancelListener(this);
    buildUi();
  }

  /**
   * Gets a reference to the log text.
   *
   * @return the log text
   */
  @Override
  public String getLog() {
    return logger.getLog();
  }

  /**
   * Logs a message and shows it as the status text.
   *
   * @param message the message to log
   */
  @Override
  public void logMessage(String message) {
    // Once the parent is disposed, messages are neither buffered nor shown.
    if (t3.utils.widgets.WidgetUtils.isNullOrDisposed(parent)) {
      return;
    }
    logger.logMessage(message);
    setStatus(message);
  }

  @Override
  public void logError(
      String message, boolean showOnPanel, Throwable maybeException, boolean deletePartialFile) {
    // Errors go only to the buffered log; the status label is not changed.
    logger.logError(message, showOnPanel, maybeException, deletePartialFile);
  }

  @Override
  public void finish() {
    logger.finish();
    // Disposal is posted to the UI thread, since SWT widgets may only be touched there.
    t3.utils.widgets.WidgetUtils.runOnUiThread(ProgressPanel.this::cleanup);
  }

  private void cleanup() {
    if (!t3.utils.widgets.WidgetUtils.isNullOrDisposed(container)) {
      container.dispose();
      // Relayout the parent so the space the row used goes back to its siblings.
      parent.layout(true);
    }
  }

  /**
   * Adds a completion listener.
   *
   * @param listener listener to add
   */
  public void addListener(CompletionListener listener) {
    listeners.add(listener);
  }

  public void fireCancel() {
    if (t3.utils.widgets.WidgetUtils.isNullOrDisposed(container)
        || t3.utils.widgets.WidgetUtils.isNullOrDisposed(cancelItem)) {
      return;
    }
    // Fires a synthetic selection on the cancel item, so whichever cancel listener is attached
    // runs as if the user clicked it; nothing happens once the row is disposed.
    cancelItem.notifyListeners(SWT.Selection, new Event());
  }

  /**
   * Indicates completion of the operation.
   */
  public void complete() {
    t3.utils.widgets.WidgetUtils.runOnUiThread(ProgressPanel.this::cleanupThenFire);
  }

  private void cleanupThenFire() {

    if (!t3.utils.widgets.WidgetUtils.isNullOrDisposed(container)) {
      container.dispose();
      parent.layout(true);
    }
    // Listeners run on the UI thread, after the row is gone.
    listeners.forEach((c) -> {
      c.run();
    });
  }

  /**
   * Sets up a handler to cancel the operation.
   *
   * @param handler handler to run
   */
  public void setCancelHandler(Consumer handler) {
    if (t3.utils.widgets.WidgetUtils.isNullOrDisposed(cancelItem)) {
      return;
    }
    // Only the default listener is removed, so each call adds one more handler listener beside any
    // set before.
    cancelItem.removeSelectionListener(selectionListener);
    cancelItem.addSelectionListener(new CancelHandlerListener(this, handler));
  }

  private void buildUi() {
    // The three columns hold the toolbar, the progress area and the status label, in the order
    // they are created below.
    container = t3.utils.widgets.WidgetUtils.createComposite(parent, 3, false, false, false, false);

    toolBar = (ToolBar) t3.utils.widgets.WidgetFactory.TOOLBAR.create(container);
    toolBar.setLayoutData(
        t3.utils.widgets.GridDataBuilder.create()
            .setAlignment(SWT.BEGINNING, SWT.CENTER)
            .setGrab(false, false)
            .build());

    cancelItem = new ToolItem(toolBar, SWT.PUSH);
    cancelItem.setImage(
        t3.utils.gui.icons.IconLoader.getImage(t3.utils.gui.icons.IconName.Cancel));
    cancelItem.addSelectionListener(selectionListener);

    Composite comp = new Composite(container, SWT.NONE);
    // Fixed 250-pixel width hint for the progress area; -1 leaves the height at its default.
    comp.setLayoutData(
        t3.utils.widgets.GridDataBuilder.create()
            .setAlignment(SWT.FILL, SWT.CENTER)
            .setSpan(1, 1)
            .setGrab(false, false)
            .setHint(250, -1)
            .build());
    comp.setLayout(
        t3.utils.widgets.LayoutBuilder.create()
            .numColumns(1)
            .equalWidth(false)
            .margins(0, 0)
            .spacing(0, 0)
            .extendedMargins(0, 0, 0, 0)
            .build());

    ProgressBar bar = new ProgressBar(comp, SWT.INDETERMINATE);
    bar.setLayoutData(
        t3.utils.widgets.GridDataBuilder.create()
            .setAlignment(SWT.FILL, SWT.FILL)
            .setSpan(1, 1)
            .setGrab(true, false)
            .build());

    // The label grabs the remaining width so that long status texts have room.
    statusLabel = new Label(container, SWT.NONE);

    statusLabel.setLayoutData(
        t3.utils.widgets.GridDataBuilder.create()
            .setAlignment(SWT.BEGINNING, SWT.CENTER)
            .setSpan(1, 1)
            .setGrab(true, false)
            .build());
  }

  private void setStatus(String message) {
    t3.utils.widgets.WidgetUtils.runOnUiThread(
        () -> {
          if (!t3.utils.widgets.WidgetUtils.isNullOrDisposed(container)) {
            // A status of "Connecting" shows as "Connecting..."; both layouts are redone so the
            // label is resized to fit the new text.
            statusLabel.setText(message + "...");
            container.layout(true);
            parent.layout(true);
          }
        });
  }
}
