/*
 * Tests the message dialogs that can remember a button choice in the license store's choice store.
 * The dialogs block in their own event loop, so each answer is scheduled beforehand with
 * Display.timerExec and runs inside that loop. The scheduled callback finds a visible shell other
 * than the parent, ticks the remember box when asked, and presses a button by its label. JUnit
 * makes a new instance for each test, so each test gets a new parent shell, which is disposed
 * afterwards.
 */
package t3.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import t3.utils.settings.LicenseStore;

class MessageDialogsTest {

    /**
     * In every call below, button 0 is OK and button 1 is Cancel.
     */
    private static final String[] LABELS = {"OK", "Cancel"};

    private final Display display = Display.getDefault();
    private final Shell parent = new Shell(display);

    @AfterEach
    void close() {
        parent.dispose();
    }

    /** Answers the next dialog: ticks "Remember my choice" when asked and presses the button. */
    private void answer(boolean remember, String buttonLabel) {
        display.timerExec(200, () -> {
            for (Shell shell : display.getShells()) {
                if (shell != parent && shell.isVisible()) {
                    if (remember) {
                        press(shell, "Remember my choice");
                    }
                    press(shell, buttonLabel);
                    return;
                }
            }
            // When no dialog is visible yet, the task schedules itself again 200 ms later, so it
            // works however late the dialog opens.
            answer(remember, buttonLabel);
        });
    }

    /**
     * Depth-first search for the first button with exactly this label. A check box is set to
     * selected before the Selection event, so its listener sees it ticked. Returning true stops
     * the search as soon as one button has been pressed.
     */
    private static boolean press(Control control, String label) {
        if (control instanceof Button && label.equals(((Button) control).getText())) {
            Button button = (Button) control;
            if ((button.getStyle() & SWT.CHECK) != 0) {
                button.setSelection(true);
            }
            button.notifyListeners(SWT.Selection, null);
            return true;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                if (press(child, label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void rememberedChoiceIsNotAskedAgain() {
        answer(true, "OK");
        // The dialog returns 0 for OK, and because the box was ticked, 0 is stored under the key.
        assertEquals(0, MessageDialogs.showPersistentChoice(parent, "t", "m", 0, "test.remembered", LABELS, 0, 1));
        assertEquals(0, LicenseStore.getInstance().getChoiceStore().getChoice("test.remembered"));
        // The stored choice comes back at once; a dialog shown by mistake would be cancelled (1).
        Runnable guard = () -> {
            for (Shell shell : display.getShells()) {
                if (shell != parent && shell.isVisible()) {
                    press(shell, "Cancel");
                }
            }
        };
        display.timerExec(1000, guard);
        assertEquals(0, MessageDialogs.showPersistentChoice(parent, "t", "m", 0, "test.remembered", LABELS, 0, 1));
        // A negative delay cancels the pending guard, so it cannot fire during a later dialog or
        // test.
        display.timerExec(-1, guard);
    }

    @Test
    void excludedButtonIsNotRemembered() {
        answer(true, "Cancel");
        assertEquals(1, MessageDialogs.showPersistentChoice(parent, "t", "m", 0, "test.excluded", LABELS, 0, 1));
        // A result of -1 means no choice is stored for this key, even though the box was ticked.
        assertEquals(-1, LicenseStore.getInstance().getChoiceStore().getChoice("test.excluded"));
    }

    @Test
    void extendedChoiceReturnsTheListItemOnlyWhenTicked() {
        // Unlike answer(), this task does not schedule itself again, so the dialog must be visible
        // within 200 ms.
        display.timerExec(200, () -> {
            for (Shell shell : display.getShells()) {
                if (shell != parent && shell.isVisible()) {
                    press(shell, "Apply to all");
                    press(shell, "Cancel");
                }
            }
        });
        // The "Apply to all" box is ticked, so the result carries a list entry; here it is the one
        // at index 1, which matches the last argument.
        DialogResult result = MessageDialogs.showExtendedChoice(parent, "t", "m", 0, LABELS, 0, "Apply to all",
                new String[] {"this database", "all databases"}, 1);
        assertEquals(1, result.buttonIndex);
        assertEquals("all databases", result.remembered);
    }
}
