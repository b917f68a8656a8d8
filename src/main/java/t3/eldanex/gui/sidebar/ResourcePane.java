/*
 * Nests every part under one content composite: title bar, header, body (holding the host) and
 * footer, in that order. Lending getContentComposite elsewhere therefore moves all of them
 * together. getTitle, createToolbar and createControls run inside this constructor, before the
 * subclass's own field initializers and constructor body. Their implementations must not rely on
 * subclass state set there. The split weights are only stored, for others to read and write.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.eldanex.gui.AppWindow;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * A titled pane of the sidebar: a title bar with a toolbar, a header, the body and a footer. The
 * constructor builds the title bar, then calls createToolbar() and createControls(). The whole
 * content can be lent to a flyover (getContentComposite). It remembers its split weights.
 */
public abstract class ResourcePane extends Composite {

    protected final AppWindow appWindow;
    protected ToolBar toolBar;
    protected StackLayout stackLayout;
    protected Composite titleBar;
    protected Composite bodyPane;
    /**
     * The only part lent to a flyover; the pane itself stays in place.
     */
    private final Composite content;
    private final Composite header;
    private final Composite host;
    private final Composite footer;
    private int[] splitSizes;

    protected ResourcePane(Composite parent, int style, AppWindow appWindow) {
        super(parent, style);
        this.appWindow = appWindow;
        setLayout(LayoutBuilder.create().margins(0, 0).build());
        setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        content = new Composite(this, SWT.NONE);
        content.setLayout(LayoutBuilder.create().margins(0, 0).spacing(0, 0).build());
        content.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        titleBar = new Composite(content, SWT.NONE);
        titleBar.setLayout(LayoutBuilder.create().numColumns(2).margins(4, 2).build());
        titleBar.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        Label title = new Label(titleBar, SWT.NONE);
        // Called from the constructor, so a subclass's getTitle must work before that subclass is
        // initialized.
        title.setText(getTitle());
        title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        title.setLayoutData(GridDataBuilder.create().setAlignment(SWT.BEGINNING, SWT.CENTER).build());
        // Created before createToolbar runs, so subclasses can add items to it. The WRAP style
        // lets the items wrap onto further rows.
        toolBar = new ToolBar(titleBar, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
        toolBar.setLayoutData(GridDataBuilder.create().setAlignment(SWT.END, SWT.CENTER).setGrab(true, false).build());
        header = new Composite(content, SWT.NONE);
        header.setLayout(LayoutBuilder.create().margins(0, 0).build());
        header.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        bodyPane = new Composite(content, SWT.NONE);
        bodyPane.setLayout(LayoutBuilder.create().margins(0, 0).build());
        bodyPane.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        // Subclass controls go here, one level inside bodyPane.
        host = new Composite(bodyPane, SWT.NONE);
        host.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        host.setLayout(LayoutBuilder.create().margins(0, 0).build());
        footer = new Composite(content, SWT.NONE);
        footer.setLayout(LayoutBuilder.create().margins(0, 0).build());
        footer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        // The toolbar is filled first, then the body, both before the subclass constructor
        // continues.
        createToolbar();
        createControls();
    }

    public abstract String getTitle();

    public abstract void createToolbar();

    public abstract void createControls();

    protected void addSeparator() {
        // Appends a separator after the items already added.
        new ToolItem(toolBar, SWT.SEPARATOR);
    }

    /** The pane's whole content (title bar to footer). */
    public Composite getContentComposite() {
        return content;
    }

    /** The body's composite the pane's controls go in. */
    public Composite getHostComposite() {
        return host;
    }

    public Composite getHeaderComposite() {
        return header;
    }

    public Composite getFooterComposite() {
        return footer;
    }

    /** The sidebar split weights last used while this pane was shown, or null. */
    public int[] getSplitSizes() {
        // The stored array itself is returned, and setSplitSizes keeps the caller's array, so
        // later changes to either array show here.
        return splitSizes;
    }

    public void setSplitSizes(int[] sizes) {
        splitSizes = sizes;
    }
}
