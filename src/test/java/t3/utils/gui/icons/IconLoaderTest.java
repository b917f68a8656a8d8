/*
 * Checks that icons with no image come back as transparent placeholders sized for their kind: 24
 * pixels square for the toolbar icon and 16 wide for Copy. It also checks that the loader hands
 * out the same image on a second request.
 */
package t3.utils.gui.icons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class IconLoaderTest {

    private final Display display = Display.getDefault();

    @Test
    void missingIconIsABlankImageOfTheIconsSize() {
        Image toolbar = IconLoader.getImage(IconName.GlobalToolBarExport);
        assertEquals(24, toolbar.getBounds().width);
        assertEquals(24, toolbar.getBounds().height);
        assertEquals(16, IconLoader.getImage(IconName.Copy).getBounds().width);
        ImageData data = toolbar.getImageData();
        // An alpha of 0 at pixel (3,3) shows that the placeholder is blank, not drawn.
        assertEquals(0, data.getAlpha(3, 3));
        // Loaded once, then shared.
        assertSame(toolbar, IconLoader.getImage(IconName.GlobalToolBarExport));
    }
}
