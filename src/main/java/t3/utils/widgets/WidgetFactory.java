package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/**
 * Makes the program's standard widgets with their usual style bits, in the theme's colours. Each
 * constant is the factory of one kind of widget; create(parent) returns it.
 */
public abstract class WidgetFactory {

    /** Style of the program's plain panels. */
    public static final int STYLE = SWT.NONE;

    public static final WidgetFactory TEXT = new TextFactory();
    /**
     * Single-line and masked; unlike TEXT, it is built directly here.
     */
    public static final WidgetFactory PASSWORD_TEXT = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            return new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
        }
    };
    public static final WidgetFactory COMBO = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // Same style as createCombo: a read-only drop-down, so users can only pick listed
            // entries.
            return createCombo(parent);
        }
    };
    public static final WidgetFactory TOOLBAR = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            return createToolBar(parent);
        }
    };
    /** A tool bar whose items show their text to the right of the icon. */
    public static final WidgetFactory ACTION_TOOLBAR = new WidgetFactory() {
        @Override
        public Widget createWidget(Composite parent) {
            // SWT.RIGHT places each item's text beside its image instead of below it.
            return new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        }
    };
    public static final WidgetFactory TREE = new FullTreeFactory();
    public static final WidgetFactory CHECKBOX_TREE = new CheckTreeFactory();
    public static final WidgetFactory LOCAL_TREE = new SingleTreeFactory();
    public static final WidgetFactory FOREIGN_TREE = new PlainTreeFactory();
    public static final WidgetFactory TABLE = new FullTableFactory();

    /** Makes the widget. */
    public abstract Widget createWidget(Composite parent);

    /** Makes the widget in the theme's colours, as the type the caller takes it as. */
    @SuppressWarnings("unchecked")
    public <T extends Widget> T create(Composite parent) {
        // Theming applies only to Controls, and applyTheme changes nothing unless a custom theme
        // is active.
        Widget widget = createWidget(parent);
        if (widget instanceof Control) {
            WidgetUtils.applyTheme((Control) widget);
        }
        // The cast is unchecked: asking for a type the widget is not throws ClassCastException in
        // the caller, not here.
        return (T) widget;
    }

    /** A bordered single-line text field. */
    public Text createText(Composite parent) {
        return new Text(parent, SWT.BORDER);
    }

    /** A read-only drop-down list. */
    public Combo createCombo(Composite parent) {
        return new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    }

    public ToolBar createToolBar(Composite parent) {
        return new ToolBar(parent, SWT.FLAT);
    }

    /**
     * A tree with the style of the flags: border, check boxes, hidden selection, full-row selection,
     * multiple selection (else single), double buffering, scroll bars.
     */
    protected Tree buildTree(Composite parent, boolean border, boolean check, boolean hideSelection,
            boolean fullSelection, boolean multi, boolean doubleBuffered, boolean scroll) {
        return new Tree(parent, style(border, check, hideSelection, fullSelection, multi, doubleBuffered, scroll));
    }

    /** A table with the style of the flags, as for buildTree. */
    protected Table buildTable(Composite parent, boolean border, boolean check, boolean hideSelection,
            boolean fullSelection, boolean multi, boolean doubleBuffered, boolean scroll) {
        return new Table(parent, style(border, check, hideSelection, fullSelection, multi, doubleBuffered, scroll));
    }

    static int style(boolean border, boolean check, boolean hideSelection, boolean fullSelection, boolean multi,
            boolean doubleBuffered, boolean scroll) {
        // Exactly one of MULTI or SINGLE is always set. Example: border and multi alone give
        // SWT.MULTI | SWT.BORDER.
        int style = multi ? SWT.MULTI : SWT.SINGLE;
        style |= border ? SWT.BORDER : 0;
        style |= check ? SWT.CHECK : 0;
        style |= hideSelection ? SWT.HIDE_SELECTION : 0;
        style |= fullSelection ? SWT.FULL_SELECTION : 0;
        style |= doubleBuffered ? SWT.DOUBLE_BUFFERED : 0;
        // One flag turns on both scroll bars; there is no way to ask for only one.
        style |= scroll ? SWT.V_SCROLL | SWT.H_SCROLL : 0;
        return style;
    }
}
