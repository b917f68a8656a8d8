package t3.utils.gui.dialogs;

import java.util.function.Function;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog with any buttons; open() returns the index of the button pressed, or -1 when
 * the dialog was closed otherwise. An optional function adds a custom area below the message: it
 * gets the parent composite and returns the control it made there.
 */
public class ChoiceDialog extends MessageDialog {

    /**
     * Null when no custom area was given.
     */
    private final Function<Composite, Control> customArea;

    public ChoiceDialog(Shell parent, String title, Image image, String message, int imageType, String[] buttonLabels,
            int defaultIndex) {
        this(parent, title, image, message, imageType, buttonLabels, defaultIndex, null);
    }

    /**
     * The function is raw; one that cannot take a Composite fails with ClassCastException only
     * when the area is built.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public ChoiceDialog(Shell parent, String title, Image image, String message, int imageType, String[] buttonLabels,
            int defaultIndex, Function customArea) {
        super(parent, title, image, message, imageType, defaultIndex, buttonLabels);
        this.customArea = customArea;
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        // A null result leaves the dialog without a custom area.
        return customArea == null ? null : customArea.apply(parent);
    }

    /** The button with the label, or null. */
    public Button findButton(String label) {
        String[] labels = getButtonLabels();
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(label)) {
                return getButton(i);
            }
        }
        return null;
    }

    /**
     * Widened to public so callers outside the dialog can reach a button by index.
     */
    @Override
    public Button getButton(int index) {
        return super.getButton(index);
    }
}
