/*
 * Pages are registered in a static title-to-factory map guarded by the class lock. Each dialog
 * builds a page only when it is first needed, by selection or by search, and caches it. A
 * BreadcrumbViewer shows the tree of page items and a shared content area, with the categories
 * page as its home. Choosing an item activates its page and calls cancel on the page shown before.
 * OK validates every page this dialog opened and stops at the first failure; otherwise it saves
 * each of them, then the LicenseStore. Cancel calls cancel on each opened page.
 */
package t3.utils.gui.dialogs.preferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.account.AccountPanel;
import t3.utils.gui.account.CollectionHistoryPanel;
import t3.utils.gui.account.CollectionViewPreferencesPage;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.connman.shell.ShellPreferencesPage;
import t3.utils.gui.network.AccountPanelBase;
import t3.utils.gui.network.BreadcrumbViewer;
import t3.utils.gui.network.NetworkPreferencesPage;
import t3.utils.gui.network.ValidationFailure;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.connman.aihelper.AiHelperPreferencesPage;
import t3.utils.gui.categorylinks.CategoryLinksPanel;
import t3.utils.gui.categorylinks.PreferencePageId;
import t3.utils.gui.categorylinks.NamedItem;

/**
 * The preferences dialog: a searchable tree of pages on the left, the chosen page on the right,
 * the Home link (the categories page) and the page's breadcrumb above.
 * On OK every page that was opened is validated, then saved, then the settings are written.
 * Pages are registered by title with a factory; other parts of the program add theirs with
 * {@link #addPage}.
 */
public class PreferencesDialog extends BaseDialog
{
    /**
     * LinkedHashMap keeps first-insertion order, and putting an existing title replaces its
     * factory in place.
     */
    private static final Map<String, Function<Composite, AccountPanelBase>> PAGES = new LinkedHashMap<>();
    private static final String CATEGORIES_PAGE = "Categories";
    public static final String GENERAL_PAGE = "General";

    /**
     * The categories page is registered first; the account page gets callbacks that do nothing.
     */
    static
    {
        addPage(CATEGORIES_PAGE, PreferencesDialog::createCategoryLinks);
        addPage(PreferencePageId.PROFILE_AND_LICENSE.getDisplayString(), parent -> new AccountPanel(parent, context -> { }, () -> { }));
        addPage(GENERAL_PAGE, CollectionViewPreferencesPage::new);
        addPage("Collection History", CollectionHistoryPanel::new);
        addPage(ShellPreferencesPage.TITLE, ShellPreferencesPage::new);
        addPage(PreferencePageId.NETWORK.getDisplayString(), NetworkPreferencesPage::new);
        addPage(PreferencePageId.AIHELPER.getDisplayString(), AiHelperPreferencesPage::new);
    }

    /**
     * Pages built by this dialog, by title, in the order they were built; okPressed and
     * cancelPressed act only on these.
     */
    private final Map<String, AccountPanelBase> opened = new LinkedHashMap<>();
    private final String initialPage;
    private BreadcrumbViewer viewer;
    private final List<NamedItem> items = new ArrayList<>();
    /**
     * The page shown now, or null before the first one.
     */
    private AccountPanelBase current;

    /** Adds (or replaces) a page; pages show in the order they were first added. */
    public static synchronized void addPage(String title, Function<Composite, AccountPanelBase> factory)
    {
        PAGES.put(title, factory);
    }

    public static synchronized List<String> getPageTitles()
    {
        // Returns a copy, so callers can iterate while pages are being added elsewhere.
        return new ArrayList<>(PAGES.keySet());
    }

    public PreferencesDialog(Shell parent, String initialPage)
    {
        super(parent, true);
        this.initialPage = initialPage;
        setDialogTitle("Preferences");
        setSettingsKey("PreferencesDialog");
    }

    /** A page in the tree (the categories page is the viewer's home). */
    private class PageItem implements NamedItem
    {
        private final String title;

        PageItem(String title)
        {
            this.title = title;
        }

        @Override
        public String getName()
        {
            return title;
        }

        @Override
        public AccountPanelBase getPage()
        {
            // Goes through page, so the panel is built the first time this item needs it.
            return page(title);
        }
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        viewer = new BreadcrumbViewer(area, new PageItem(CATEGORIES_PAGE), "Preferences");
        Text search = new Text(viewer.getNavigationArea(), SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        search.setMessage("Search preferences");
        search.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        // moveAbove(null) puts the search field first among the navigation area's children.
        search.moveAbove(null);
        for (String title : getPageTitles())
        {
            // The categories page stays out of the tree because it is the viewer's home.
            if (!title.equals(CATEGORIES_PAGE)) items.add(new PageItem(title));
        }
        viewer.addPageListener(item -> showPage(item.getPage()));
        viewer.setItems(items);
        // Lists the pages whose text holds the search text (opening them to search them).
        viewer.getTreeViewer().addFilter(new ViewerFilter()
        {
            @Override
            public boolean select(Viewer v, Object parentElement, Object element)
            {
                // Both sides are lowercased, so matching ignores case. The title is checked before
                // the page is asked, and asking builds any page not yet opened.
                String text = search.getText().toLowerCase();
                String title = ((NamedItem) element).getName();
                return text.isBlank() || title.toLowerCase().contains(text) || page(title).matches(text);
            }
        });
        search.addModifyListener(e -> viewer.getTreeViewer().refresh());
        // Falls back to the home page when no initial page is given or its title is not found.
        if (initialPage == null || !selectPage(initialPage))
        {
            viewer.select(null);
        }
        return area;
    }

    private AccountPanelBase page(String title)
    {
        AccountPanelBase page = opened.get(title);
        if (page == null)
        {
            Function<Composite, AccountPanelBase> factory;
            synchronized (PreferencesDialog.class)
            {
                factory = PAGES.get(title);
            }
            // A new page goes into the viewer's shared content area, so this only works after
            // createDialogArea. create runs before the page is cached.
            page = factory.apply(viewer.getContentArea());
            page.create();
            opened.put(title, page);
        }
        return page;
    }

    private void showPage(AccountPanelBase next)
    {
        // Reselecting the shown page does nothing, so it is neither cancelled nor activated again.
        if (next == current) return;
        if (current != null) current.cancel();
        current = next;
        current.activate();
    }

    /** Selects a page by title; false when there is none. */
    public boolean selectPage(String title)
    {
        // The categories title means the viewer's home (null), because it has no item in items.
        if (title.equals(CATEGORIES_PAGE))
        {
            viewer.select(null);
            return true;
        }
        for (NamedItem item : items)
        {
            if (item.getName().equals(title))
            {
                viewer.select(item);
                return true;
            }
        }
        return false;
    }

    public AccountPanelBase getPage(String title)
    {
        // Returns null for a page this dialog has not built yet; it never builds one.
        return opened.get(title);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        Button defaults = createButton(parent, IDialogConstants.CLIENT_ID, "Restore Defaults", false);
        defaults.addListener(SWT.Selection, e -> {
            // Restore Defaults acts only on the page shown.
            if (current != null) current.restoreDefaults();
        });
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected Point getInitialSize()
    {
        return new Point(900, 650);
    }

    @Override
    protected void okPressed()
    {
        // Every opened page is validated before any is saved, so one failure saves nothing. If
        // General and Network were opened and Network fails, Network is selected, the error is
        // shown, the failure's action runs, and the dialog stays open.
        for (Map.Entry<String, AccountPanelBase> e : opened.entrySet())
        {
            ValidationFailure failure = e.getValue().validate();
            if (failure != null)
            {
                selectPage(e.getKey());
                MessageDialogs.showError(getShell(), failure.title, failure.description);
                if (failure.followUpAction != null) failure.followUpAction.run();
                return;
            }
        }
        // Pages save in the order they were opened, then the store is written once.
        for (AccountPanelBase page : opened.values())
        {
            page.save();
        }
        LicenseStore.getInstance().save();
        super.okPressed();
    }

    @Override
    protected void cancelPressed()
    {
        // Pages that are opened but not shown are cancelled too, before the dialog closes.
        for (AccountPanelBase page : opened.values())
        {
            page.cancel();
        }
        super.cancelPressed();
    }

    /**
     * The overview page: one link per other page; a click opens that page. The JDBC drivers link
     * follows the hide setting each time the dialog is activated.
     */
    private static AccountPanelBase createCategoryLinks(Composite parent)
    {
        // Each link item is a lambda NamedItem that gives only the title; the categories page gets
        // no link.
        List<NamedItem> items = new ArrayList<>();
        for (String title : getPageTitles())
        {
            String name = title.intern();
            if (!name.equals(CATEGORIES_PAGE)) items.add(() -> name);
        }
        // A click expects the shell's data to be this dialog and selects the page by name. The
        // last argument lets the panel register a refresh that runs each time the shell is
        // activated.
        return new CategoryLinksPanel(parent, "Choose a category of preferences:",
                item -> ((PreferencesDialog) parent.getShell().getData()).selectPage(((NamedItem) item).getName()),
                items, refresh -> parent.getShell().addListener(SWT.Activate, e -> ((Runnable) refresh).run()));
    }
}
