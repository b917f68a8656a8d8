/*
 * Listens for key presses on a control and runs the first binding of the support whose key stroke
 * and condition match, then stops the key event from being handled further.
 */
package t3.utils.shortcuts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Runs the bound actions of a {@link ShortcutSupport} when their keys are pressed in a control.
 */
public final class ShortcutBinder {

    public static void install(Control control, ShortcutSupport support) {
        control.addListener(SWT.KeyDown, event -> {
            int modifiers = event.stateMask & SWT.MODIFIER_MASK;
            int byCode = modifiers | event.keyCode;
            // Shift is dropped from the character form because the character already reflects it:
            // Shift+'=' typing '+' gives byChar '+', which matches the '+' binding.
            int byChar = (modifiers & ~SWT.SHIFT) | event.character;
            for (ShortcutSupport.Binding binding : support.bindings) {
                if ((binding.keyStroke == byCode || binding.keyStroke == byChar) && binding.action != null
                        && binding.condition.getAsBoolean()) {
                    binding.action.run();
                    event.doit = false;
                    return;
                }
            }
        });
    }

    private ShortcutBinder() {}
}
