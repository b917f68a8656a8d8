package t3.utils.gui.dialogs;

import com.google.common.base.Strings;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.settings.LicenseStore;
import t3.utils.settings.WindowStateStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Base class for dialogs that remember their size.
 *
 */
public class SizeRememberingDialog extends TrayDialog {
    /**
     * The store is fetched once when the dialog is constructed, so the LicenseStore singleton must
     * already exist at that point.
     */
    private final WindowStateStore windowStateStore = LicenseStore.getInstance().getWindowStateStore();
    private final boolean profileScoped;
    private final String storageKey;
    private Point defaultSize;
    private Point defaultLocation;
    private Point minimumSize;
    private Point currentSize;
    private String windowTitle;

    /**
     * Creates an instance.
     *
     * @param parentShell the shell used as parent for this dialog.
     */
    protected SizeRememberingDialog(Shell parentShell) {
        // A null key turns off all size and location persistence for this dialog.
        this(parentShell, null, false);
    }

    /**
     * Creates an instance.
     *
     * @param parentShell the shell used as parent for this dialog.
     * @param storageKey key to use for saving window size and location for this dialog.
     *        This will have an id of the dialog's shell appended to it.
     * @param profileScoped true if this dialog should persist its size and location for the active profile.
     */
    protected SizeRememberingDialog(Shell parentShell, String storageKey, boolean profileScoped) {
        super(parentShell);

        this.storageKey = storageKey;
        this.profileScoped = profileScoped;
    }

    /**
     * If set, the dialog will use this location unless the user previously moved it.
     *
     * @param x new x coordinate
     * @param y new y coordinate
     */
    protected void setDefaultLocation(int x, int y) {
        this.defaultLocation = new Point(x, y);
    }

    /**
     * If set, the dialog will use this size unless the user previously resized it.
     *
     * @param width new width
     * @param height new height
     */
    protected void setDefaultSize(int width, int height) {
        this.defaultSize = new Point(width, height);
    }

    /**
     * Set the minimum size of this dialog.
     *
     * @param width the minimum width, or -1 to keep the current width.
     * @param height the minimum height, or -1 to keep the current height.
     */
    protected void setMinimumSize(int width, int height) {
        this.minimumSize = new Point(width, height);
    }

    private boolean isPersistenceDisabled() {
        // Persistence is also skipped once the shell is disposed, because the window id and size
        // can no longer be read from it.
        return (Strings.isNullOrEmpty(storageKey) || WidgetUtils.isNullOrDisposed(getShell()));
    }

    private String storageKeyForShell() {
        // A per-window id is appended to the key, so shells sharing the same storageKey keep
        // separate records.
        return storageKey + WidgetUtils.getWindowId(getShell());
    }

    @Override
    protected Point getInitialSize() {
        // remembered size takes precedence over the default size
        currentSize = (defaultSize == null) ? super.getInitialSize() : defaultSize;
        if (isPersistenceDisabled()) {
            return currentSize;
        }

        if (profileScoped) {
            // The current size is passed as the fallback, so the store returns it when nothing is
            // saved under this key.
            currentSize = windowStateStore.getProfileSize(storageKeyForShell(), currentSize);
        } else {
            currentSize = windowStateStore.getSize(storageKeyForShell(), currentSize);
        }
        return currentSize;
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        // remembered location takes precedence over the default location
        Point location = (defaultLocation == null) ? super.getInitialLocation(initialSize) : defaultLocation;
        if (isPersistenceDisabled()) {
            return location;
        }

        if (profileScoped) {
            return windowStateStore.getProfileLocation(storageKeyForShell(), location);
        } else {
            return windowStateStore.getLocation(storageKeyForShell(), location);
        }
    }

    /**
     * Positions the dialog centrally with given size.
     *
     * @param initialPixelWidth initial width.
     * @param initialPixelHeight initial height.
     */
    public void centerWithSize(int initialPixelWidth, int initialPixelHeight) {
        // The result is centred on the parent shell's bounds, not on the screen.
        final Rectangle bounds = getParentShell().getBounds();

        // scale for pixel to use for widget sizes on dialog creation.
        final int width = WidgetUtils.toPixelsX(initialPixelWidth);
        final int height = WidgetUtils.toPixelsY(initialPixelHeight);
        setMinimumSize(width, height);
        setDefaultSize(width, height);
        setDefaultLocation((bounds.width - width) / 2 + bounds.x, (bounds.height - height) / 2 + bounds.y);
    }

    private void saveSize() {
        if (isPersistenceDisabled()) {
            return;
        }

        if (profileScoped) {
            windowStateStore.setProfileSize(storageKeyForShell(), getShell().getSize());
        } else {
            windowStateStore.setSize(storageKeyForShell(), getShell().getSize());
        }
    }

    private void saveLocation() {
        if (isPersistenceDisabled()) {
            return;
        }

        if (profileScoped) {
            windowStateStore.setProfileLocation(storageKeyForShell(), getShell().getLocation());
        } else {
            windowStateStore.setLocation(storageKeyForShell(), getShell().getLocation());
        }
    }

    /**
     * Sets the title of the dialog. It is applied when the dialog is created.
     *
     * @param value the new dialog title
     */
    protected void setWindowTitle(final String value) {
        this.windowTitle = value;
    }

    /**
     * Provides a label for the dialog.
     *
     * @param parent the composite used as a parent for the label.
     * @param text the text of the label.
     * @return the label.
     */
    protected Label createLabel(Composite parent, final String text) {
        return createLabel(parent, text, null);
    }

    /**
     * Creates a label with a bold font.
     *
     * @param parent the composite used as a parent for the label.
     * @param text the text of the label.
     * @return the label.
     */
    protected Label createBoldLabel(Composite parent, final String text) {
        return createLabel(parent, text, JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
    }

    private Label createLabel(Composite parent, final String text, Font font) {
        final Label result = new Label(parent, SWT.WRAP);
        result.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        result.setText(text);

        if (font != null) {
            result.setFont(font);
        }

        return result;
    }

    @Override
    public boolean close() {
        // Size and location are saved before super.close() disposes the shell. After disposal,
        // isPersistenceDisabled would skip saving.
        saveSize();
        saveLocation();
        return super.close();
    }

    /**
     * Indicates whether this window is resizable.
     *
     * @return always true.
     */
    protected boolean isResizable() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        // Reapplies the size chosen in getInitialSize. Without a storage key it is recomputed
        // through computeSize so it fits the laid-out shell's trim. A stored size is applied
        // exactly as saved.
        if (currentSize != null) {
            final Point size = isPersistenceDisabled() ?
                    getShell().computeSize(currentSize.x, currentSize.y, true) : currentSize;
            getShell().setSize(size);
        }

        if (minimumSize != null) {
            // Must run after setSize. Any -1 dimension in the minimum takes the shell's actual
            // current size.
            getShell().setMinimumSize(fillUnsetDimensions(minimumSize, getShell().getSize()));
        }

        if (windowTitle != null) {
            getShell().setText(windowTitle);
        }

    }

    @Override
    protected Control createButtonBar(Composite parent) {
        WidgetUtils.applyTheme(parent);
        return super.createButtonBar(parent);
    }

    private Point fillUnsetDimensions(Point p, Point fallback) {
        return new Point(
                p.x == -1 ? fallback.x : p.x,
                p.y == -1 ? fallback.y : p.y);
    }
}
