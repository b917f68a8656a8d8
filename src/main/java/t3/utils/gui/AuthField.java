package t3.utils.gui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

import t3.utils.auth.AuthMethod;

/**
 * One row of an auth panel: its label and control(s), shown or hidden together.
 */
public class AuthField {
    /** The method the row belongs to; null for rows every method shows. */
    private final AuthMethod method;
    private final Control[] controls;

    public AuthField(AuthMethod method, Control... controls) {
        this.method = method;
        this.controls = controls;
    }

    /** Whether the row belongs to the given method (rows without a method belong to all). */
    public boolean belongsTo(AuthMethod authMethod) {
        // Compared by identity.
        return method == null || method == authMethod;
    }

    /** Shows or hides the row; a hidden row takes no room in the grid. */
    public void setVisible(boolean visible) {
        for (Control control : controls) {
            control.setVisible(visible);
            // exclude only applies at the parent's next layout. Controls without GridData are
            // hidden but keep their room.
            if (control.getLayoutData() instanceof GridData) {
                ((GridData) control.getLayoutData()).exclude = !visible;
            }
        }
    }
}
