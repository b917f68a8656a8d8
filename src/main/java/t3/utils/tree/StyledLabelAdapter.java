/*
 * Lets a plain JFace label provider serve where a styled one is needed: text is wrapped in an
 * unstyled StyledString, and images, listeners, label properties and disposal are all passed to
 * the wrapped provider.
 */
package t3.utils.tree;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/** A plain label provider seen as a styled one. */
public class StyledLabelAdapter implements IStyledLabelProvider {

    private final ILabelProvider provider;

    public StyledLabelAdapter(ILabelProvider provider) {
        this.provider = provider;
    }

    @Override
    public StyledString getStyledText(Object element) {
        String text = provider.getText(element);
        // A null text becomes an empty styled string.
        return new StyledString(text == null ? "" : text);
    }

    @Override
    public Image getImage(Object element) {
        return provider.getImage(element);
    }

    @Override
    public void addListener(ILabelProviderListener listener) {
        provider.addListener(listener);
    }

    @Override
    public void dispose() {
        // Disposing the adapter disposes the wrapped provider too, so it must not be disposed
        // again elsewhere.
        provider.dispose();
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        return provider.isLabelProperty(element, property);
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        provider.removeListener(listener);
    }
}
