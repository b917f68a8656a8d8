/*
 * Tests small SWT helpers on a Shell that is created for each test instance and disposed after
 * each test. It covers ValueCombo's placeholder and user-change flag, FilterTextBox's empty text
 * and filter callback, how TextHistory groups typing into undo steps, and TypeAheadSearch
 * completing from a fixed list.
 */
package t3.utils.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import t3.utils.editor.actions.RedoAction;
import t3.utils.editor.actions.UndoAction;

class ControlsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own Shell.
     */
    private final Shell shell = new Shell(Display.getDefault());

    @AfterEach
    void close() {
        shell.dispose();
    }

    @Test
    void valueComboPlaceholderSelectsNothingAndProgrammaticChangesAreNotUserChanges() {
        // The label function maps null to the placeholder, which becomes item 0 of the inner
        // Combo.
        ValueCombo<String> combo = new ValueCombo<>(shell, s -> s == null ? "Select a collection" : s.toUpperCase());
        List<String> seen = new ArrayList<>();
        List<Boolean> byUser = new ArrayList<>();
        combo.addChangeListener(v -> {
            seen.add(v);
            byUser.add(combo.isUserChange());
        });
        combo.setItems(Arrays.asList("a", "b"), null);
        assertNull(combo.getSelection());
        combo.select("b");
        assertEquals("b", combo.getSelection());
        // setItems with a null selection and select("b") each notify the listeners, both with
        // isUserChange false.
        assertEquals(Arrays.asList(null, "b"), seen);
        assertEquals(Arrays.asList(false, false), byUser);

        Combo inner = (Combo) combo.getChildren()[0];
        assertEquals("Select a collection", inner.getItem(0));
        // Index 1 is the first real item, a, because index 0 holds the placeholder; the fired
        // Selection stands for a user pick, so isUserChange is true.
        inner.select(1);
        inner.notifyListeners(SWT.Selection, null);
        assertEquals("a", seen.get(2));
        assertTrue(byUser.get(2));
    }

    @Test
    void filterBoxReportsChangesAndEmptyTextAsNoValue() {
        FilterTextBox box = new FilterTextBox(shell, "type here");
        int[] calls = new int[1];
        box.addFilterAction(() -> calls[0]++);
        // Before any text is entered, the result is empty; the "type here" hint does not count as
        // text.
        assertFalse(box.getEnteredText().isPresent());
        box.setText("abc");
        assertEquals("abc", box.getEnteredText().get());
        // setText counts as one change, so the filter action ran exactly once.
        assertEquals(1, calls[0]);
        assertEquals("type here", box.getDefaultText());
    }

    @Test
    void undoRevertsRecentTypingInOneStepAndRedoRestoresIt() {
        StyledText text = new StyledText(shell, SWT.MULTI);
        new TextHistory(text);
        text.replaceTextRange(0, 0, "x");
        text.replaceTextRange(1, 0, "y");
        text.replaceTextRange(2, 0, "z");
        // Three one-character inserts are undone together, back to the empty text, by a single
        // undo.
        new UndoAction(text).execute();
        assertEquals("", text.getText());
        new RedoAction(text).execute();
        assertEquals("xyz", text.getText());
        text.replaceTextRange(0, 3, "other");
        // Replacing the whole text is a separate step, so one undo restores xyz rather than the
        // empty text.
        new UndoAction(text).execute();
        assertEquals("xyz", text.getText());
    }

    @Test
    void typeAheadCompletesToTheFirstMatchingItem() {
        Text text = new Text(shell, SWT.SINGLE);
        TextOps ops = new TextOps() {
            public String getText(Control c) { return ((Text) c).getText(); }
            public Point getCaret(Control c) { return ((Text) c).getSelection(); }
            public void setText(Control c, String s) { ((Text) c).setText(s); }
            public void select(Control c, int start, int end) { ((Text) c).setSelection(start, end); }
        };
        new TypeAheadSearch(text, ops, new String[] {"alpha", "beta", "bravo"});
        Event key = new Event();
        key.character = 'b';
        key.doit = true;
        // Typing b matches beta before bravo; the completed part, eta, is selected from 1 to 4 so
        // that further typing replaces it, and doit false stops the key from also being inserted.
        text.notifyListeners(SWT.KeyDown, key);
        assertEquals("beta", text.getText());
        assertEquals(new Point(1, 4), text.getSelection());
        assertFalse(key.doit);
    }
}
