package t3.utils.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.StyledText;

/**
 * Undo and redo for a StyledText. Each edit is kept as a RecentInput: the text it replaced and the
 * range the new text occupies. Typing made within a second of the previous keystroke is undone in
 * one step.
 */
public class TextHistory {

    private static final String KEY = TextHistory.class.getName();

    private final StyledText text;
    private final Deque<RecentInput> undoStack = new ArrayDeque<>();
    private final Deque<RecentInput> redoStack = new ArrayDeque<>();
    private boolean replaying;
    private boolean redoing;

    /** Starts recording the edits of the text. */
    public TextHistory(StyledText text) {
        this.text = text;
        text.setData(KEY, this);
        text.addExtendedModifyListener(this::record);
    }

    public static void undo(StyledText text) {
        TextHistory history = (TextHistory) text.getData(KEY);
        if (history != null) {
            history.step(history.undoStack, history.redoStack);
        }
    }

    public static void redo(StyledText text) {
        TextHistory history = (TextHistory) text.getData(KEY);
        if (history != null) {
            history.redoing = true;
            try {
                history.step(history.redoStack, history.undoStack);
            } finally {
                history.redoing = false;
            }
        }
    }

    private void record(ExtendedModifyEvent e) {
        // A single typed character may merge with the ones before it.
        boolean typed = e.length == 1 && e.replacedText.isEmpty();
        RecentInput input = new RecentInput(this, e.replacedText, e.start, typed, e.start + e.length);
        if (replaying) {
            (redoing ? undoStack : redoStack).push(input);
            return;
        }
        undoStack.push(input);
        redoStack.clear();
    }

    /** Reverts the newest input of from (and the typing merged with it); the reverse goes to to. */
    private void step(Deque<RecentInput> from, Deque<RecentInput> to) {
        RecentInput input = from.poll();
        while (input != null) {
            replaying = true;
            try {
                text.replaceTextRange(input.start, input.end - input.start, input.text);
            } finally {
                replaying = false;
            }
            RecentInput previous = from.peek();
            if (previous == null || !input.isRepeatOf(previous) || previous.end != input.start) {
                break;
            }
            input = from.poll();
        }
        text.setCaretOffset(Math.min(text.getCharCount(), text.getCaretOffset()));
    }
}
