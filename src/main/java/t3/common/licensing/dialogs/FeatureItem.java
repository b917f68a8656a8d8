package t3.common.licensing.dialogs;

import org.eclipse.swt.graphics.Image;

/** One feature of an edition in the comparison: its icon and name. */
class FeatureItem
{
    /**
     * Holds the image as given; this class never disposes it.
     */
    private final Image icon;
    private final String text;

    FeatureItem(Image icon, String text)
    {
        this.icon = icon;
        this.text = text;
    }

    Image getIcon()
    {
        return icon;
    }

    String getText()
    {
        return text;
    }
}
