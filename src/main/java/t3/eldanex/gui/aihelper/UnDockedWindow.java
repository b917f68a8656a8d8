/*
 * Moves a content composite out of its parent into a separate top-level shell and back. show
 * creates the shell sized from the saved window state, places it near the mouse, moves the content
 * into it and runs onUndock. redock, which the shell's close button also triggers, moves the
 * content back, runs onDock and disposes the shell. show does nothing while a shell is open, and
 * disposeShell clears the field so a later show can build a new one.
 */
package t3.eldanex.gui.aihelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.ai.WindowSupport;
import t3.utils.AppConfig;
import t3.utils.settings.SettingsStore;
import t3.utils.settings.WindowState;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class UnDockedWindow {

    private final Composite originalParent;
    Shell shell;
    private final Composite content;
    private final Runnable onUndock;
    private final Runnable onDock;
    private final String tabTitle;

    /**
     * Saved window state under a fixed key, used to size the shell.
     */
    final WindowState windowState = SettingsStore.instance().windowState("AI_Helper_UnDocked_Window");

    public UnDockedWindow(Composite content, String tabTitle, Runnable onUndock, Runnable onDock) {

        this.content = content;
        // Captured at construction so redock can return the content to where it came from.
        this.originalParent = content.getParent();
        this.tabTitle = tabTitle;
        this.onUndock = onUndock;
        this.onDock = onDock;
    }

    public void show(Display display) {

        if (display == null) return;

        if (!WidgetUtils.isNullOrDisposed(shell)) return; // already open

        if (WidgetUtils.isNullOrDisposed(content) || WidgetUtils.isNullOrDisposed(originalParent)) return;

        shell = new Shell(display, SWT.SHELL_TRIM);

        shell.setText(tabTitle);

        shell.setLayout(LayoutBuilder.create().build());

        // The minimum width is 500 and the minimum height is the main shell's current height.
        shell.setMinimumSize(500, WidgetUtils.mainShell(content.getShell()).getSize().y);

        // Position the shell near the mouse pointer's monitor
        positionShell(display);

        shell.addListener(SWT.Close, e -> { // when the user clicks the close button on this window
            // Cancelling the close stops the shell from being disposed with the content still
            // inside; redock moves the content out first.
            e.doit = false; // cancel the close
            redock();
        });

        shell.addControlListener(new ResizeListener(this));

        // Move the content into the new window
        content.setParent(shell);
        shell.layout();
        applyIcon();
        shell.open();
        onUndock.run();
    }

    public void redock() {

        if (originalParent == null || WidgetUtils.isNullOrDisposed(content)) return;

        if (!WidgetUtils.isNullOrDisposed(shell)) {
            // The content must leave the shell before disposeShell runs, because disposing a shell
            // also disposes its children.
            content.setParent(originalParent);
            originalParent.layout();
            onDock.run();
            disposeShell();
        }
    }

    public void positionShell(Display display) {

        // The size comes from WindowSupport.initialSize over the saved state, given 400 and 600;
        // the result is read as width, then height.
        final int[] xy = WindowSupport.initialSize(windowState, 400, 600);

        final int width = xy[0];
        final int height = xy[1];

        shell.setSize(width, height);

        // Position the shell near the mouse pointer's monitor
        final Point mouse = display.getCursorLocation();
        final Rectangle monitor = WindowSupport.monitorBounds(display, mouse);

        final int offset = 20;

        // The shell is placed 20 pixels past the pointer, then pulled back so its right and bottom
        // edges stay on the monitor. For example, pointer x 1800 on a monitor at x 0 of width
        // 1920, with width 400, gives min(1820, 1520) = 1520.
        final int x = Math.min(mouse.x + offset, monitor.x + monitor.width - width);
        final int y = Math.min(mouse.y + offset, monitor.y + monitor.height - height);

        shell.setLocation(x, y);
    }

    public void disposeShell() {

        if (!WidgetUtils.isNullOrDisposed(shell)) {
            shell.dispose();
            shell = null;
        }
    }

    public void applyIcon() {

        final List<Image> icons = new ArrayList<>();

        AppConfig.collectIcons(icons);

        // Uses the first collected image; if none is collected, the shell keeps its default icon.
        if (CollectionUtils.isNotEmpty(icons)) {
            shell.setImage(icons.get(0));
        }
    }

    /**
     * Only reopens a shell that still exists, so it does nothing after redock.
     */
    public void reopen() {

        if (!WidgetUtils.isNullOrDisposed(shell)) {
            shell.open();
        }
    }
}
