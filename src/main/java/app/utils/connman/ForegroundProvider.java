package app.utils.connman;

import org.eclipse.swt.graphics.Color;

/**
 * Provider for text color.
 */
public interface ForegroundProvider {
    /**
     * Returns the foreground color for the given element.
     *
     * @param element the element
     * @param proposedColor the color that it proposes to use
     *
     * @return the foreground color
     */
    public Color getForeground(t3.tree.PathNode element, Color proposedColor);
}
