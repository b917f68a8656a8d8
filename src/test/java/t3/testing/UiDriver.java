package t3.testing;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/** Drives modal windows in tests: acts on a window once it is open, presses buttons, reads texts. */
public final class UiDriver {

    private UiDriver() {
    }

    private static int generation;

    /** Drops the steps still waiting for a window, so they do not act on a later test's windows. */
    public static void reset() {
        generation++;
    }

    /** Runs the step on the visible window with this title once it opens (gives up after ~10 s). */
    public static void onShell(String title, Consumer<Shell> step) {
        poll(title, step, 100, generation);
    }

    private static void poll(String title, Consumer<Shell> step, int triesLeft, int stepGeneration) {
        Display display = Display.getDefault();
        display.timerExec(100, () -> {
            if (stepGeneration != generation) {
                return;
            }
            for (Shell shell : display.getShells()) {
                if (shell.isVisible() && title.equals(shell.getText())) {
                    step.accept(shell);
                    return;
                }
            }
            if (triesLeft > 0) {
                poll(title, step, triesLeft - 1, stepGeneration);
            }
        });
    }

    /** Presses the enabled button (or tool item) with this text; false when there is none. */
    public static boolean press(Control control, String label) {
        if (control instanceof Button && label.equals(((Button) control).getText())) {
            if (!control.isEnabled()) {
                return false;
            }
            control.notifyListeners(SWT.Selection, null);
            return true;
        }
        if (control instanceof ToolBar) {
            for (ToolItem item : ((ToolBar) control).getItems()) {
                if (label.equals(item.getText())) {
                    item.notifyListeners(SWT.Selection, null);
                    return true;
                }
            }
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                if (press(child, label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** All label, link, text, button and tool item texts under the control. */
    public static String texts(Control control) {
        StringBuilder all = new StringBuilder();
        collect(control, all);
        return all.toString();
    }

    private static void collect(Control control, StringBuilder all) {
        if (control instanceof Label) {
            all.append(((Label) control).getText()).append('\n');
        } else if (control instanceof Link) {
            all.append(((Link) control).getText()).append('\n');
        } else if (control instanceof org.eclipse.swt.custom.StyledText) {
            all.append(((org.eclipse.swt.custom.StyledText) control).getText()).append('\n');
        } else if (control instanceof Text) {
            all.append(((Text) control).getText()).append('\n');
        } else if (control instanceof Button) {
            all.append(((Button) control).getText()).append('\n');
        } else if (control instanceof ToolBar) {
            for (ToolItem item : ((ToolBar) control).getItems()) {
                all.append(item.getText()).append('\n');
            }
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collect(child, all);
            }
        }
    }

    /** The text fields under the control, in order. */
    public static java.util.List<Text> textFields(Control control) {
        java.util.List<Text> fields = new java.util.ArrayList<>();
        if (control instanceof Text) {
            fields.add((Text) control);
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                fields.addAll(textFields(child));
            }
        }
        return fields;
    }

    /** The first control of the type under the control (the control itself included), or null. */
    public static <T> T find(Control control, Class<T> type) {
        if (type.isInstance(control)) {
            return type.cast(control);
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
