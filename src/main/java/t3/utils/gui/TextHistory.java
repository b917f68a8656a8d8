package t3.utils.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.StyledText;

/**
 * Undo and redo for a StyledText. Each edit is kept as a RecentInput: the text it replaced and the
 * range the new text occupies. Characters typed one after another within a second form one step.
 */
public class TextHistory {

    /**
     * The key under which the history is stored on its StyledText, so the static undo and redo
     * find it from the widget alone.
     */
    private static final String KEY = TextHistory.class.getName();

    private final StyledText text;
    private final Deque<List<RecentInput>> undoStack = new ArrayDeque<>();
    private final Deque<List<RecentInput>> redoStack = new ArrayDeque<>();
    /** Collects the reverse of the step being replayed; null while the user edits. */
    private List<RecentInput> replayed;

    /** Starts recording the edits of the text. */
    public TextHistory(StyledText text) {
        this.text = text;
        // A later TextHistory on the same text takes over this key for undo and redo.
        text.setData(KEY, this);
        text.addExtendedModifyListener(this::record);
    }

    /**
     * Does nothing if the text has no TextHistory, or if there is nothing to undo.
     */
    public static void undo(StyledText text) {
        TextHistory history = (TextHistory) text.getData(KEY);
        if (history != null) {
            history.replay(history.undoStack, history.redoStack);
        }
    }

    public static void redo(StyledText text) {
        TextHistory history = (TextHistory) text.getData(KEY);
        if (history != null) {
            history.replay(history.redoStack, history.undoStack);
        }
    }

    private void record(ExtendedModifyEvent e) {
        // A single typed character may join the step of the characters typed before it.
        boolean typed = e.length == 1 && e.replacedText.isEmpty();
        RecentInput input = new RecentInput(this, e.replacedText, e.start, typed, e.start + e.length);
        // Edits made by replay itself are collected as the reverse step. They are not pushed as
        // new user steps and leave the redo stack as it is.
        if (replayed != null) {
            replayed.add(input);
            return;
        }
        List<RecentInput> step = undoStack.peek();
        RecentInput last = step == null ? null : step.get(step.size() - 1);
        // An edit joins the current step when isRepeatOf accepts it and it starts where the last
        // edit ended, e.g. 'a' typed at 4 (end 5), then 'b' at 5.
        if (last != null && input.isRepeatOf(last) && last.end == input.start) {
            step.add(input);
        } else {
            List<RecentInput> newStep = new ArrayList<>();
            newStep.add(input);
            undoStack.push(newStep);
        }
        // Any new user edit drops the redo history.
        redoStack.clear();
    }

    /** Reverts the newest step of from, newest edit first; the reverting edits become a step of to. */
    private void replay(Deque<List<RecentInput>> from, Deque<List<RecentInput>> to) {
        List<RecentInput> step = from.poll();
        if (step == null) {
            return;
        }
        replayed = new ArrayList<>();
        try {
            // Newest edit first, so each recorded range still matches the text it was taken from.
            for (int i = step.size() - 1; i >= 0; i--) {
                RecentInput input = step.get(i);
                // Each replacement fires record, which adds its reverse edit to replayed.
                text.replaceTextRange(input.start, input.end - input.start, input.text);
            }
            // Pushed only when every replacement ran without an exception.
            to.push(replayed);
        } finally {
            // Cleared even on failure, so later user edits are recorded as new steps again.
            replayed = null;
        }
        // The text may have shrunk, so the caret is kept within it.
        text.setCaretOffset(Math.min(text.getCharCount(), text.getCaretOffset()));
    }
}
