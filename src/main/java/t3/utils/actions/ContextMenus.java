package t3.utils.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

import t3.utils.Platform;
import t3.utils.shortcuts.CommandId;

/**
 * Binds commands to the keys that run them on a control.
 */
public final class ContextMenus {
    private ContextMenus() {
    }

    /** Runs the context's action when its command's key is pressed on the control. */
    public static void attach(Control control, ControlCommand context) {
        control.addListener(SWT.KeyDown, e -> {
            // The action is read on every key press, so one set after attach still runs.
            if (context.getAction() != null && matches(context.getCommandId(), e)) {
                context.getAction().run();
                // Cancels the control's normal handling of the key.
                e.doit = false;
            }
        });
    }

    static boolean matches(CommandId category, Event e) {
        if (category == CommandId.GENERAL_REMOVE_ITEM) {
            // Delete everywhere; on macOS also Command+Backspace, MOD1 being Command there.
            return e.keyCode == SWT.DEL || (Platform.isMac() && e.keyCode == SWT.BS && (e.stateMask & SWT.MOD1) != 0);
        }
        if (category == CommandId.GENERAL_SELECT_ALL) {
            // Extra modifiers still match, as long as MOD1 is held.
            return e.keyCode == 'a' && (e.stateMask & SWT.MOD1) != 0;
        }
        return false;
    }
}
