package t3.utils.shortcuts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Key strokes and the actions they run in a control (installed with {@link ShortcutBinder}).
 */
public class ShortcutSupport {

    /** A key stroke with its action and the condition under which it runs. */
    public static class Binding {
        final int keyStroke;
        BooleanSupplier condition = () -> true;
        Runnable action;

        Binding(int keyStroke) {
            this.keyStroke = keyStroke;
        }

        /**
         * Replaces the previous condition rather than combining with it. It is checked on every
         * key press.
         */
        public Binding when(BooleanSupplier condition) {
            this.condition = condition;
            return this;
        }

        /**
         * Until this is called the binding never runs, because the binder skips bindings without
         * an action.
         */
        public void perform(Runnable action) {
            this.action = action;
        }
    }

    final List<Binding> bindings = new ArrayList<>();

    /** Binds the shortcut of the command. */
    public Binding bind(CommandId command) {
        // A command without a stroke still adds a binding, with key stroke 0.
        return bindKey(Shortcuts.keyOf(command));
    }

    /** Binds a key stroke: SWT modifier bits or'ed with a key code or character. */
    public Binding bindKey(int keyStroke) {
        Binding binding = new Binding(keyStroke);
        bindings.add(binding);
        return binding;
    }
}
