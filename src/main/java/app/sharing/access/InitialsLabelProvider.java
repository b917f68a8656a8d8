package app.sharing.access;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import t3.utils.Platform;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.widgets.WidgetUtils;

/**
 * Paints a circle per SharedEntry: a filled circle with initials for active users, a dotted
 * outline for inactive ones.
 */
class InitialsLabelProvider extends DelegatingStyledCellLabelProvider {
    final UserAccessTree tree;

    InitialsLabelProvider(UserAccessTree tree, DelegatingStyledCellLabelProvider.IStyledLabelProvider labelProvider) {
        super(labelProvider);
        this.tree = tree;
    }

    @Override
    protected void paint(Event event, Object element) {
        if (element instanceof SharedEntry) {
            SharedEntry userAccess = (SharedEntry) element;
            // The radius is 16, so the circle is 32 by 32 and starts at the cell's x, vertically
            // centred on the cell.
            int size = 16;
            Rectangle bounds = event.getBounds();
            int x = event.x;
            int y = event.y + (bounds.height / 2);
            GC gc = event.gc;
            gc.setAntialias(SWT.ON);

            // Selected rows on non-Windows platforms or in the dark theme get light grey text.
            if ((event.detail & SWT.SELECTED) != 0 && (!Platform.isWindows() || ThemeManager.current.isDarkTheme())) {
                gc.setForeground(ColorFactory.createColor(193,192,192));
            } else {
                int foreground = (userAccess.isActive() ? SWT.COLOR_WHITE : SWT.COLOR_DARK_GRAY);
                gc.setForeground(Display.getDefault().getSystemColor(foreground));
            }

            if (userAccess.isActive()) {
                gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
                gc.fillOval(WidgetUtils.toPixelsX(x), WidgetUtils.toPixelsY(y - size), (2 * size), (2 * size));
                String initials = "";
                boolean invalidUsername = false;

                if (!userAccess.getName().isEmpty()) {
                    // Takes the first letter of each whitespace-separated word, keeping case. More
                    // than two letters keeps the first and last: "Ada Mary Lovelace" gives "AML",
                    // then "AL".
                    initials = Arrays.stream(userAccess.getName().split("\\s"))
                            .filter(s -> !s.isEmpty()).map(s -> {
                                return s.substring(0, 1);
                            }).collect(Collectors.joining());

                    if (initials.length() > 2) {
                        initials = (String.valueOf(initials.charAt(0)) + initials.charAt(initials.length() - 1));
                    }
                    // A single word falls back to the first two characters of the name,
                    // uppercased: "ada" gives "AD".
                    if (initials.length() < 2) {
                        initials = userAccess.getName().substring(0, 2).toUpperCase();
                    }

                    invalidUsername = tree.containsInvalidChars(initials);
                }

                // The first two email characters, uppercased, are used when the name is empty or
                // its initials hold characters outside letters, digits and space.
                if (!userAccess.getEmail().isEmpty() && (invalidUsername || userAccess.getName().isEmpty())) {
                    initials = userAccess.getEmail().substring(0, 2).toUpperCase();
                }
                invalidUsername = tree.containsInvalidChars(initials);

                // "NA" is the last fallback when nothing valid remains.
                if ((invalidUsername || initials.isEmpty())) {
                    initials = "NA";
                }

                // Centres the text in the circle: x + 16 - textWidth / 2. Linux shifts the text 1
                // pixel left and up.
                int stringX = WidgetUtils.toPixelsX((x + size - gc.stringExtent(initials).x / 2) - (Platform.isLinux() ? 1 : 0));
                int stringY = WidgetUtils.toPixelsY((y - (size / 2)) - (Platform.isLinux() ? 1 : 0));
                gc.drawText(initials, stringX, stringY, true);
            } else {
                gc.setLineStyle(SWT.LINE_DOT);
                gc.drawOval(WidgetUtils.toPixelsX(x), WidgetUtils.toPixelsY(y - size), (2 * size), (2 * size));
            }
        } else {
            super.measure(event, element);
        }
    }

    @Override
    protected StyledString getStyledText(Object element) {
        return super.getStyledText(element);
    }
}
