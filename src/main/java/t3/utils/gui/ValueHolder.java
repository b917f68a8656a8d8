package t3.utils.gui;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Button;

/**
 * A value that is handed to a consumer whenever a button is pressed.
 */
public class ValueHolder {

    Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Passes the value held at that moment to the consumer on every press of the button. */
    public void bind(Button button, Consumer consumer) {
        // Each call adds another listener; binding the same button twice passes the value twice
        // per press.
        button.addSelectionListener(new ValueSelectionAdapter(this, consumer));
    }
}
