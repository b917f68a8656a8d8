package t3.utils.actions;

import t3.utils.shortcuts.CommandId;

/**
 * A command offered on a control: which command it is (its id decides the key that runs it)
 * and what it does.
 */
public class ControlCommand {
    /**
     * With no id, or one that matches gives no key for, no key runs the action.
     */
    private CommandId commandId;
    private Runnable action;

    public ControlCommand setCommandId(CommandId commandId) {
        this.commandId = commandId;
        return this;
    }

    /**
     * A null action makes the key listener do nothing.
     */
    public ControlCommand setAction(Runnable action) {
        this.action = action;
        return this;
    }

    public CommandId getCommandId() {
        return commandId;
    }

    public Runnable getAction() {
        return action;
    }
}
