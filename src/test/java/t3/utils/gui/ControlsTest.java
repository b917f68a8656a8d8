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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ControlsTest {

    private final Shell shell = new Shell(Display.getDefault());

    @AfterEach
    void close() {
        shell.dispose();
    }

    @Test
    void valueComboPlaceholderSelectsNothingAndProgrammaticChangesAreNotUserChanges() {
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
        assertEquals(Arrays.asList(null, "b"), seen);
        assertEquals(Arrays.asList(false, false), byUser);

        Combo inner = (Combo) combo.getChildren()[0];
        assertEquals("Select a collection", inner.getItem(0));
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
        assertFalse(box.getEnteredText().isPresent());
        box.setText("abc");
        assertEquals("abc", box.getEnteredText().get());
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
        TextHistory.undo(text);
        assertEquals("", text.getText());
        TextHistory.redo(text);
        assertEquals("xyz", text.getText());
        text.replaceTextRange(0, 3, "other");
        TextHistory.undo(text);
        assertEquals("xyz", text.getText());
    }
}
