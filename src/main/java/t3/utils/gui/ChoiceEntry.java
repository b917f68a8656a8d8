package t3.utils.gui;

import org.eclipse.jface.viewers.StyledString;

/**
 * One entry of a ChoiceList: its text and the action it stands for (null: a plain, grey line).
 */
public class ChoiceEntry {

    private final StyledString styledText;
    /**
     * Any object, or null for a plain line; its meaning is left to the consumer.
     */
    private final Object action;

    public ChoiceEntry(StyledString styledText, Object action) {
        this.styledText = styledText;
        this.action = action;
    }

    public StyledString getStyledText() {
        return styledText;
    }

    public Object getAction() {
        return action;
    }
}
