package t3.utils.widgets;

import java.lang.reflect.Method;
import java.util.function.Function;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeManager;

/**
 * Static SWT helpers: disposal checks, running code on the UI thread, DPI scaling and small
 * layout and decoration pieces shared by the panels and dialogs.
 */
public final class WidgetUtils {

    /** The DPI that logical sizes are given for. */
    private static final int BASE_DPI = 96;

    private WidgetUtils() {
    }

    // ---------------------------------------------------------------- disposal

    /**
     * True when the object is null or disposed. Besides widgets this understands viewers (their
     * control), displays, graphics resources and any other object with a public isDisposed().
     */
    public static boolean isNullOrDisposed(Object object) {
        // Null counts as disposed, so callers can treat "never made" and "already gone" alike.
        if (object == null) {
            return true;
        }
        if (object instanceof Widget) {
            return ((Widget) object).isDisposed();
        }
        if (object instanceof Viewer) {
            // A viewer counts as disposed when its control is, and also when it has no control.
            return isNullOrDisposed(((Viewer) object).getControl());
        }
        if (object instanceof Display) {
            return ((Display) object).isDisposed();
        }
        if (object instanceof Resource) {
            return ((Resource) object).isDisposed();
        }
        // Other types go through a public no-argument isDisposed(). An object without one, whose
        // call throws, or which returns anything but TRUE counts as not disposed.
        try {
            Method method = object.getClass().getMethod("isDisposed");
            return Boolean.TRUE.equals(method.invoke(object));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** True when at least one of the objects is null or disposed. */
    public static boolean anyDisposed(Object... objects) {
        // Stops at the first null or disposed object; an empty argument list gives false.
        for (Object object : objects) {
            if (isNullOrDisposed(object)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- UI thread

    public static Display getDisplay() {
        Display display = Display.getCurrent();
        // Off the UI thread this is the default display, which Display.getDefault() creates if
        // none exists yet.
        return display != null ? display : Display.getDefault();
    }

    /** Runs the task later on the UI thread. */
    public static void runOnUiThread(Runnable task) {
        Display display = getDisplay();
        // asyncExec on a disposed display throws, so a task arriving after shutdown is dropped
        // quietly.
        if (!display.isDisposed()) {
            display.asyncExec(task);
        }
    }

    /**
     * Runs the task later on the UI thread of the owner (a widget, viewer or display). Nothing runs
     * when the owner is gone, neither now nor when the task's turn comes.
     */
    public static void runOnUiThread(Object owner, Runnable task) {
        Display display = displayOf(owner);
        // The owner is checked now and again when the task runs, because it can be disposed while
        // the task waits in the queue.
        if (display == null || display.isDisposed()) {
            return;
        }
        display.asyncExec(() -> {
            if (!isNullOrDisposed(owner)) {
                task.run();
            }
        });
    }

    /** Runs the task on the UI thread and waits for it. */
    public static void syncExec(Runnable task) {
        Display display = getDisplay();
        if (!display.isDisposed()) {
            // From the UI thread the task runs at once; from another thread the caller blocks
            // until it has run.
            display.syncExec(task);
        }
    }

    /** Runs the task on the owner's UI thread and waits for it; skipped when the owner is gone. */
    public static void syncExec(Object owner, Runnable task) {
        Display display = displayOf(owner);
        if (display == null || display.isDisposed()) {
            return;
        }
        display.syncExec(() -> {
            if (!isNullOrDisposed(owner)) {
                task.run();
            }
        });
    }

    /** Runs the task with the busy cursor shown over the shell. */
    public static void runBusy(Shell shell, Runnable task) {
        // A null or disposed shell falls back to the current or default display.
        BusyIndicator.showWhile(isNullOrDisposed(shell) ? getDisplay() : shell.getDisplay(), task);
    }

    /**
     * Null for a null or disposed owner. Objects that are not a display, widget or viewer use the
     * current or default display.
     */
    private static Display displayOf(Object owner) {
        if (isNullOrDisposed(owner)) {
            return null;
        }
        if (owner instanceof Display) {
            return (Display) owner;
        }
        if (owner instanceof Widget) {
            return ((Widget) owner).getDisplay();
        }
        if (owner instanceof Viewer) {
            return ((Viewer) owner).getControl().getDisplay();
        }
        return getDisplay();
    }

    // ---------------------------------------------------------------- scaling

    /** Converts a horizontal size in logical units (96 DPI) to pixels of the screen. */
    public static int toPixelsX(int size) {
        // The product is taken in int before the float division. Example: 10 units at 120 DPI is
        // round(12.5) = 13 pixels.
        return Math.round(size * getDisplay().getDPI().x / (float) BASE_DPI);
    }

    /** Converts a vertical size in logical units (96 DPI) to pixels of the screen. */
    public static int toPixelsY(int size) {
        return Math.round(size * getDisplay().getDPI().y / (float) BASE_DPI);
    }

    // ---------------------------------------------------------------- state

    /** Enables or disables a control, tool item or menu item that may already be gone. */
    public static void setEnabled(Widget widget, boolean enabled) {
        if (isNullOrDisposed(widget)) {
            return;
        }
        // Other widget types are left as they are.
        if (widget instanceof Control) {
            ((Control) widget).setEnabled(enabled);
        } else if (widget instanceof ToolItem) {
            ((ToolItem) widget).setEnabled(enabled);
        } else if (widget instanceof MenuItem) {
            ((MenuItem) widget).setEnabled(enabled);
        }
    }

    /** Enables or disables the control and every control inside it. */
    public static void setEnabledRecursively(Control control, boolean enabled) {
        if (isNullOrDisposed(control)) {
            return;
        }
        control.setEnabled(enabled);
        if (control instanceof Composite) {
            // Every child is set as well, so children look disabled and not only stop taking
            // input.
            for (Control child : ((Composite) control).getChildren()) {
                setEnabledRecursively(child, enabled);
            }
        }
    }

    /** The integer typed into the field, or null when it is empty or not a number. */
    public static Integer parseInteger(Text text) {
        if (isNullOrDisposed(text)) {
            return null;
        }
        try {
            // Surrounding spaces are allowed. Example: " 42 " gives 42, while "4.2" and numbers
            // outside the int range give null.
            return Integer.valueOf(text.getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- layout

    /** Lays the control out again, down to its children, and its parent with it. */
    public static void refreshLayout(Control control) {
        if (isNullOrDisposed(control)) {
            return;
        }
        if (control instanceof Composite) {
            ((Composite) control).layout(true, true);
        }
        if (control.getParent() != null) {
            // The parent is laid out too, because a new size of the control only takes effect when
            // its parent places it.
            control.getParent().layout(true, true);
        }
    }

    /** Lets the control fill its grid cell and take all extra space. */
    public static void fillParent(Control control) {
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /**
     * A composite with a grid layout of the given columns. Without margins it has no margins and no
     * spacing, so it can sit flush inside another panel.
     */
    public static Composite createComposite(Composite parent, int columns, boolean equalWidth, boolean grabHorizontal,
            boolean grabVertical, boolean margins) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(columns, equalWidth);
        if (!margins) {
            // Only the margins are zeroed here; spacing keeps GridLayout's default.
            layout.marginWidth = 0;
            layout.marginHeight = 0;
        }
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, grabHorizontal, grabVertical));
        return composite;
    }

    /** A horizontal line across every column of the parent's grid. */
    public static Label addSeparator(Composite parent) {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        // Spans all of the parent's grid columns so the line takes a row of its own.
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, columnsOf(parent), 1));
        return separator;
    }

    /** An empty cell across every column of the parent's grid. */
    public static Label addSpacer(Composite parent) {
        return addSpacer(parent, new Point(columnsOf(parent), 1));
    }

    /** An empty cell spanning the given columns (x) and rows (y). */
    public static Label addSpacer(Composite parent, Point span) {
        return addSpacer(parent, new GridData(SWT.FILL, SWT.FILL, false, false, span.x, span.y));
    }

    public static Label addSpacer(Composite parent, GridData layoutData) {
        Label spacer = new Label(parent, SWT.NONE);
        spacer.setLayoutData(layoutData);
        return spacer;
    }

    /**
     * A gap of the given width in a tool bar. The gap holds an empty composite (its control), or a
     * vertical line when asked for.
     */
    public static ToolItem addSpacer(ToolBar toolBar, int width, boolean line) {
        ToolItem item = new ToolItem(toolBar, SWT.SEPARATOR);
        // A SWT.SEPARATOR item can hold a control and take a width. The width is in logical units
        // and is scaled below.
        Control control = line ? new Label(toolBar, SWT.SEPARATOR | SWT.VERTICAL) : new Composite(toolBar, SWT.NONE);
        item.setControl(control);
        item.setWidth(toPixelsX(width));
        return item;
    }

    /** A help icon in the next cell of the parent's row; hovering shows the explanatory text. */
    public static Label addDescription(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setImage(IconLoader.getImage(IconName.Help));
        // 300 logical units wide; see wrap for the character count.
        label.setToolTipText(wrap(text, 300));
        return label;
    }

    /**
     * A flat tool bar with a help icon. Hovering shows the text as a tooltip; a click opens it in a
     * small window wrapped to the given width.
     */
    public static ToolBar createHelpIcon(Composite parent, String text, int width) {
        ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setImage(IconLoader.getImage(IconName.Help));
        item.setToolTipText(wrap(text, width));
        item.addSelectionListener(new ToolItemShellOpener(toolBar, text, SWT.NONE, item));
        return toolBar;
    }

    /** Sets the tooltip on the control and on every control inside it. */
    public static void setTooltip(Control control, String text) {
        if (isNullOrDisposed(control)) {
            return;
        }
        control.setToolTipText(text);
        // A tool bar's items are not controls, so they get the text instead of the tool bar's
        // child controls.
        if (control instanceof ToolBar) {
            for (ToolItem item : ((ToolBar) control).getItems()) {
                item.setToolTipText(text);
            }
        } else if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                setTooltip(child, text);
            }
        }
    }

    /** Like setTooltip, with the text broken into lines of about the given width in pixels. */
    public static void setTooltipWrapped(Control control, String text, int width) {
        setTooltip(control, wrap(text, width));
    }

    /** Breaks the text into lines no wider than about the given number of pixels. */
    static String wrap(String text, int width) {
        if (text == null) {
            return null;
        }
        // Assumes about 6 pixels per character, with at least 10 columns. Example: 300 units at 96
        // DPI gives 50 columns, and at 144 DPI gives 75.
        int columns = Math.max(10, toPixelsX(width) / 6);
        StringBuilder result = new StringBuilder();
        // With limit -1, trailing empty paragraphs are kept, so blank lines survive.
        for (String paragraph : text.split("\n", -1)) {
            int lineLength = 0;
            for (String word : paragraph.split(" ")) {
                // A word longer than the column count stands alone on a line and is never split.
                if (lineLength > 0 && lineLength + 1 + word.length() > columns) {
                    result.append('\n');
                    lineLength = 0;
                } else if (lineLength > 0) {
                    result.append(' ');
                    lineLength++;
                }
                result.append(word);
                lineLength += word.length();
            }
            result.append('\n');
        }
        // Drops the '\n' added after the last paragraph; empty text gives "".
        return result.substring(0, result.length() - 1);
    }

    /** A wrapping text label; a Link (whose hrefs open in the browser) when link is true. */
    @SuppressWarnings("unchecked")
    public static <T extends Control> T createLabel(Composite parent, boolean link) {
        Control label;
        if (link) {
            Link linkLabel = new Link(parent, SWT.WRAP);
            openLinksInBrowser(linkLabel);
            label = linkLabel;
        } else {
            label = new Label(parent, SWT.WRAP);
        }
        label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        return (T) label;
    }

    /** The height of one text line of the control's font. */
    public static int getLineHeight(Control control) {
        if (control instanceof StyledText) {
            // StyledText knows its own line height; other controls are measured with a GC, which
            // must be disposed.
            return ((StyledText) control).getLineHeight();
        }
        GC gc = new GC(control);
        try {
            return gc.getFontMetrics().getHeight();
        } finally {
            gc.dispose();
        }
    }

    /** Makes the composite the content of the scrolled composite that holds it. */
    public static void configureScroll(Composite content) {
        Composite parent = content.getParent();
        // Climbs to the nearest ScrolledComposite. The content becomes that composite's child on
        // the path, which may be an ancestor of the argument. Without one, nothing changes.
        while (parent != null && !(parent instanceof ScrolledComposite)) {
            content = parent;
            parent = parent.getParent();
        }
        if (parent == null) {
            return;
        }
        ScrolledComposite scrolled = (ScrolledComposite) parent;
        Composite scrolledContent = content;
        scrolled.setContent(scrolledContent);
        scrolled.setExpandHorizontal(true);
        scrolled.setExpandVertical(true);
        scrolled.addListener(SWT.Resize, e -> {
            Rectangle area = scrolled.getClientArea();
            // The minimum size is taken at the current client width, so wrapping content fits the
            // width and its height decides vertical scrolling.
            scrolled.setMinSize(scrolledContent.computeSize(area.width, SWT.DEFAULT));
        });
    }

    /** A new tab at the index; the tab host keeps its other tabs. */
    public static CTabItem createTabItem(TabHost tabHost, int index) {
        // The index must lie between 0 and the tab count, else SWT throws.
        return new CTabItem(tabHost, SWT.NONE, index);
    }

    /**
     * A page for a tab whose content is built only when the tab is first selected: the function
     * receives the page and fills it.
     */
    public static Composite lazyContent(TabHost tabHost, Function<Composite, ? extends Control> factory) {
        Composite page = new Composite(tabHost, SWT.NONE);
        page.setLayout(new GridLayout());
        // The one-element array lets the lambdas share the flag, so the content is built at most
        // once.
        boolean[] built = new boolean[1];
        Runnable build = () -> {
            if (built[0] || page.isDisposed()) {
                return;
            }
            built[0] = true;
            Control content = factory.apply(page);
            // Content that already set its own layout data keeps it.
            if (content != null && content.getLayoutData() == null) {
                fillParent(content);
            }
            page.layout(true, true);
        };
        // The listener stays registered; once the content is built, the flag makes later
        // selections do nothing.
        tabHost.addListener(SWT.Selection, e -> {
            if (e.item instanceof CTabItem && ((CTabItem) e.item).getControl() == page) {
                build.run();
            }
        });
        // The first tab is shown without a selection event, so its content is built right away.
        tabHost.getDisplay().asyncExec(() -> {
            // Deferred, because the page is set as a tab's control only after this method returns.
            if (!page.isDisposed() && tabHost.getSelection() != null && tabHost.getSelection().getControl() == page) {
                build.run();
            }
        });
        return page;
    }

    // ---------------------------------------------------------------- links

    /** Opens the href (or, without one, the text) of a clicked link in the system browser. */
    public static void openLinksInBrowser(Link link) {
        // Uses the theme's "links" colour when there is one, else the link's own.
        link.setLinkForeground(Theme.getColorOrDefault("links", link.getLinkForeground()));
        link.addListener(SWT.Selection, e -> launch(e.text));
    }

    /** Opens the first href of the link in the system browser. */
    public static void openLink(Link link) {
        String text = link.getText();
        // 6 is the length of href=" and only a double-quoted href is found. Without an href, the
        // tags are stripped and the remaining text is opened.
        int start = text.indexOf("href=\"");
        if (start >= 0) {
            int end = text.indexOf('"', start + 6);
            launch(text.substring(start + 6, end));
        } else {
            launch(text.replaceAll("<[^>]*>", "").trim());
        }
    }

    /** Opens the clicked anchor (the selection event's text) of the link, else its first href. */
    public static void openLink(Link link, String href) {
        if (href == null || href.isEmpty()) {
            openLink(link);
        } else {
            launch(href);
        }
    }

    private static void launch(String url) {
        // Program.launch returns false when nothing can open the URL. Failures are only logged.
        if (url == null || url.isEmpty() || !Program.launch(url)) {
            Logger.warn("Unable to open link {}", url);
        }
    }

    // ---------------------------------------------------------------- painting and colours

    /** Draws a one-pixel border inside the control; a null colour is the theme's border colour. */
    public static void paintBorder(GC gc, Control control, Color color) {
        paintBorder(gc, control, color, true, true, true, true);
    }

    /** Draws the chosen sides (top, right, bottom, left) of a one-pixel border inside the control. */
    public static void paintBorder(GC gc, Control control, Color color, boolean top, boolean right, boolean bottom,
            boolean left) {
        Point size = control.getSize();
        // Relative to the control, so the last pixel is size - 1. Example: 100 x 20 draws the
        // right edge at x 99 and the bottom edge at y 19.
        Rectangle area = new Rectangle(0, 0, size.x, size.y);
        Color previous = gc.getForeground();
        gc.setForeground(color != null ? color
                : Theme.getColorOrDefault("smooth-border", control.getDisplay().getSystemColor(SWT.COLOR_GRAY)));
        int x2 = area.x + area.width - 1;
        int y2 = area.y + area.height - 1;
        if (top) {
            gc.drawLine(area.x, area.y, x2, area.y);
        }
        if (right) {
            gc.drawLine(x2, area.y, x2, y2);
        }
        if (bottom) {
            gc.drawLine(area.x, y2, x2, y2);
        }
        if (left) {
            gc.drawLine(area.x, area.y, area.x, y2);
        }
        // Restores the caller's colour so later drawing on the same GC is not affected.
        gc.setForeground(previous);
    }

    /** Lets the children of the composite draw on its background (colour and image). */
    public static void setupPainting(Composite composite) {
        // Children without a background of their own take the composite's colour and image.
        composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
    }

    public static void setBackground(Control control, Color color) {
        if (!isNullOrDisposed(control)) {
            control.setBackground(color);
        }
    }

    /** Sets the background of every control inside the composite that is of one of the types. */
    public static void setBackgroundFor(Composite composite, Color color, Class<?>[] types) {
        if (isNullOrDisposed(composite)) {
            return;
        }
        for (Control child : composite.getChildren()) {
            for (Class<?> type : types) {
                // A child is checked against every type. Composites are searched further whether
                // or not they matched.
                if (type.isInstance(child)) {
                    child.setBackground(color);
                }
            }
            if (child instanceof Composite) {
                setBackgroundFor((Composite) child, color, types);
            }
        }
    }

    /** Gives the control and everything in it the colours of a custom theme. */
    public static void applyTheme(Control control) {
        // Without a custom theme the platform colours stay.
        if (isNullOrDisposed(control) || !ThemeManager.current.isCustomTheme()) {
            return;
        }
        control.setBackground(Theme.getColor("primary-background"));
        control.setForeground(Theme.getColor("text"));
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                applyTheme(child);
            }
        }
    }

    /** A greyed copy of the image. */
    public static Image toDisabledImage(Image image) {
        // The new image holds a system resource that the caller must dispose.
        return image == null ? null : new Image(image.getDevice(), image, SWT.IMAGE_DISABLE);
    }

    // ---------------------------------------------------------------- menus, shells, focus

    /** A pop-up menu for the control. */
    public static Menu createContextMenu(Control control) {
        Menu menu = new Menu(control);
        // Set as the control's menu, so it also opens on the platform's context-menu gesture.
        control.setMenu(menu);
        return menu;
    }

    /** Uses the menu as the pop-up menu of the composite and of every control inside it. */
    public static void attachMenu(Control control, Menu menu) {
        // All controls share this one menu instance.
        control.setMenu(menu);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                attachMenu(child, menu);
            }
        }
    }

    /** Shows a pop-up menu at the mouse pointer. */
    public static void styleMenu(Menu menu) {
        menu.setLocation(menu.getDisplay().getCursorLocation());
        menu.setVisible(true);
    }

    public static void bringToFront(Shell shell) {
        if (isNullOrDisposed(shell)) {
            return;
        }
        // Restored first, since a minimized shell stays hidden even when activated.
        if (shell.getMinimized()) {
            shell.setMinimized(false);
        }
        shell.forceActive();
    }

    /** Gives the focus back to the shell, e.g. after a dialog above it closed. */
    public static void restoreFocus(Shell shell) {
        if (isNullOrDisposed(shell)) {
            return;
        }
        shell.setActive();
        shell.setFocus();
    }

    /** The top-level shell that the shell belongs to. */
    public static Shell mainShell(Shell shell) {
        Shell result = shell;
        // A shell whose parent is not a shell is returned itself.
        while (result.getParent() instanceof Shell) {
            result = (Shell) result.getParent();
        }
        return result;
    }

    /**
     * The id of the main window the shell belongs to ("" for the first window), so that dialogs of
     * different windows remember their sizes separately. A window sets its id as the shell's data
     * under "windowId".
     */
    public static String getWindowId(Shell shell) {
        Object id = mainShell(shell).getData("windowId");
        return id == null ? "" : id.toString();
    }

    private static int columnsOf(Composite parent) {
        // A parent without a GridLayout, or with fewer than 1 column, counts as 1 column.
        return parent.getLayout() instanceof GridLayout ? Math.max(1, ((GridLayout) parent.getLayout()).numColumns) : 1;
    }
}
