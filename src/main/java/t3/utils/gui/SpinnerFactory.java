/*
 * Static-only factory for Spinner widgets; the private constructor keeps it from being
 * instantiated.
 */
package t3.utils.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates busy spinners.
 */
public final class SpinnerFactory {

    private SpinnerFactory() {
    }

    public static Spinner create(Composite parent, int style, SpinnerImage image) {
        return new Spinner(parent, style, image);
    }
}
