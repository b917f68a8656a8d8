package t3.utils.operations.view;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import app.eldanex.gui.AppWindow;

/** The operations list as the content of a tab. */
public final class OperationsView {

    private OperationsView() {
    }

    public static Control create(Composite parent, AppWindow appWindow, List weights, boolean detached) {
        // Each call makes a new editor tied to the shared model.
        return new OperationsEditor(parent);
    }
}
