package t3.utils.gui;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.StyledStringField;
import t3.utils.widgets.WidgetUtils;

/**
 * Layout and pop-up helpers: plain grid layouts and the small shells used as rich tooltips.
 */
public final class SecretsEditorHost {

    private static final int PADDING = 5;

    private SecretsEditorHost() {
    }

    /** A grid layout of the given columns with the default margins and spacing. */
    public static Layout createGridLayout(int columns) {
        return LayoutBuilder.create().setNumColumns(columns).build();
    }

    /**
     * A hidden tooltip shell showing the styled text, at least width x height pixels in size, placed
     * at the mouse pointer plus the offset. It is shown right away when visible is true.
     */
    public static Shell createTooltipShell(Shell parent, StyledString text, int width, int height, boolean border,
            Point offset, boolean visible, int style) {
        // TOOL, ON_TOP and NO_FOCUS keep the shell above other windows without taking the focus.
        // The caller's style is added on top.
        Shell shell = new Shell(parent, SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS | (border ? SWT.BORDER : SWT.NONE) | style);
        FillLayout layout = new FillLayout();
        layout.marginWidth = PADDING;
        layout.marginHeight = PADDING;
        shell.setLayout(layout);
        StyledStringField field = new StyledStringField(shell, SWT.NONE);
        // Null text leaves the field empty.
        if (text != null) {
            field.setStyledText(text);
        }
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Preferred size, but at least width x height. Example: preferred 80x20 with 200x30 gives
        // 200x30; preferred 250x20 gives 250x30.
        shell.setSize(Math.max(size.x, width), Math.max(size.y, height));
        Point cursor = shell.getDisplay().getCursorLocation();
        // Placed at the cursor plus the offset, with no clamping to the screen.
        shell.setLocation(cursor.x + offset.x, cursor.y + offset.y);
        if (visible) {
            shell.setVisible(true);
        }
        return shell;
    }

    /** The text field of a tooltip shell made by createTooltipShell, or null. */
    public static StyledStringField findField(Shell shell) {
        // Only direct children are searched, and the first field found is returned.
        for (Control child : shell.getChildren()) {
            if (child instanceof StyledStringField) {
                return (StyledStringField) child;
            }
        }
        return null;
    }

    /**
     * A shell below the tool bar showing the text wrapped to the width in pixels. It closes when it
     * loses the focus. The caller makes it visible.
     */
    public static Shell openShell(Shell parent, String text, int style, int width, ToolBar anchor) {
        Shell shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER | style);
        shell.setLayout(new GridLayout());
        Label label = new Label(shell, SWT.WRAP);
        label.setText(text);
        Point size = label.computeSize(WidgetUtils.toPixelsX(width), SWT.DEFAULT);
        // A fixed size hint makes the label wrap at the width. Without it, pack would size the
        // label to the text on one line.
        label.setLayoutData(new GridData(size.x, size.y));
        shell.pack();
        Rectangle bounds = anchor.getBounds();
        // The tool bar's bounds are relative to its parent, so they are converted to display
        // coordinates. The shell's top-left goes at the tool bar's bottom-left.
        shell.setLocation(anchor.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
        // The shell is disposed on deactivation, so it cannot be reused after it loses the focus.
        shell.addListener(SWT.Deactivate, e -> shell.dispose());
        return shell;
    }
}
