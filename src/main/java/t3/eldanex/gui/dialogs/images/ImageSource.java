package t3.eldanex.gui.dialogs.images;

import org.eclipse.swt.graphics.Image;

import t3.utils.gui.icons.IconName;

/**
 * Gives the images a panel shows.
 */
@FunctionalInterface
public interface ImageSource {

    /**
     * As a functional interface, a lambda or method reference can serve.
     */
    Image getImage(IconName name);
}
