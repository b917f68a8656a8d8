package t3.utils.actions;

import t3.utils.shortcuts.CommandId;

/**
 * A command offered on a control: which command it is (its category decides the key that runs it)
 * and what it does.
 */
public class ControlCommand {
    private CommandId category;
    private Runnable action;

    public ControlCommand setCategory(CommandId category) {
        this.category = category;
        return this;
    }

    public ControlCommand setAction(Runnable action) {
        this.action = action;
        return this;
    }

    public CommandId getCategory() {
        return category;
    }

    public Runnable getAction() {
        return action;
    }
}
