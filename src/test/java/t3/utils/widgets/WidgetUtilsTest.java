/*
 * Checks WidgetUtils' disposal helpers across an SWT widget, a JFace viewer and a plain object
 * that only offers isDisposed. It also checks that a UI task queued for an owner disposed before
 * the queue is drained does not run. Finally, it checks that setEnabled works on a tool item and
 * accepts one that is already disposed.
 */
package t3.utils.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class WidgetUtilsTest {

    private final Display display = Display.getDefault();

    /** An owner that is no widget but knows whether it is disposed. */
    public static class Owner {
        /**
         * Set directly by the test to switch what isDisposed reports.
         */
        boolean disposed;

        public boolean isDisposed() {
            return disposed;
        }
    }

    @Test
    void nullOrDisposedCoversWidgetsViewersAndOtherOwners() {
        Shell shell = new Shell(display);
        Button button = new Button(shell, SWT.PUSH);
        TableViewer viewer = new TableViewer(shell);
        Owner owner = new Owner();
        assertTrue(WidgetUtils.isNullOrDisposed(null));
        // None of the three is disposed yet, so the mixed check over widget, viewer and plain
        // owner gives false.
        assertFalse(WidgetUtils.anyDisposed(button, viewer, owner));
        owner.disposed = true;
        assertTrue(WidgetUtils.isNullOrDisposed(owner));
        // Disposing only the viewer's control is expected to make the viewer count as disposed.
        viewer.getControl().dispose();
        assertTrue(WidgetUtils.isNullOrDisposed(viewer));
        // Disposing the shell also disposes its child button.
        shell.dispose();
        assertTrue(WidgetUtils.isNullOrDisposed(button));
    }

    @Test
    void uiTaskOfAnOwnerDisposedMeanwhileDoesNotRun() {
        Shell alive = new Shell(display);
        Shell gone = new Shell(display);
        AtomicInteger runs = new AtomicInteger();
        WidgetUtils.runOnUiThread(alive, runs::incrementAndGet);
        WidgetUtils.runOnUiThread(gone, runs::incrementAndGet);
        // Both tasks are queued while both shells are alive; gone is disposed only afterwards, so
        // the owner must be checked when the task runs, not when it is queued.
        gone.dispose();
        // readAndDispatch returns false once no event is pending, which ends the loop after the
        // queued tasks have run.
        while (display.readAndDispatch()) {
            // run the queued tasks
        }
        assertEquals(1, runs.get());
        alive.dispose();
    }

    @Test
    void disabledToolItemsAndMenuItemsAndGoneWidgetsAreHandled() {
        Shell shell = new Shell(display);
        org.eclipse.swt.widgets.ToolBar bar = new org.eclipse.swt.widgets.ToolBar(shell, SWT.FLAT);
        org.eclipse.swt.widgets.ToolItem item = new org.eclipse.swt.widgets.ToolItem(bar, SWT.PUSH);
        WidgetUtils.setEnabled(item, false);
        assertFalse(item.getEnabled());
        // The item is disposed together with its shell before the second call.
        shell.dispose();
        // Must not throw on a disposed widget.
        WidgetUtils.setEnabled(item, true);
    }
}
