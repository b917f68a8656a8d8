package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * A plain message dialog with the given buttons; open() returns the index of the button pressed.
 */
public class ButtonDialog extends MessageDialog {

    public ButtonDialog(Shell parent, String title, Image image, String message, int imageType, String[] buttonLabels,
            int defaultIndex) {
        // JFace's constructor takes the default index before the labels, so the two are swapped
        // when passed on.
        super(parent, title, image, message, imageType, defaultIndex, buttonLabels);
    }
}
