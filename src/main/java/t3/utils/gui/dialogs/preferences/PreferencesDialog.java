package t3.utils.gui.dialogs.preferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.account.CollectionHistoryPanel;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.connman.shell.ShellPreferencesPage;
import t3.utils.gui.network.AccountPanelBase;
import t3.utils.gui.network.NetworkPreferencesPage;
import t3.utils.gui.network.ValidationFailure;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.connman.aihelper.AiHelperPreferencesPage;
import t3.utils.gui.categorylinks.CategoryLinksPanel;
import t3.utils.gui.categorylinks.ItemCategory;
import t3.utils.gui.categorylinks.NamedItem;

/**
 * The preferences dialog: a searchable list of pages on the left, the chosen page on the right.
 * On OK every page that was opened is validated, then saved, then the settings are written.
 * Pages are registered by title with a factory; other parts of the program add theirs with
 * {@link #addPage}.
 */
public class PreferencesDialog extends BaseDialog
{
    private static final Map<String, Function<Composite, AccountPanelBase>> PAGES = new LinkedHashMap<>();
    private static final String CATEGORIES_PAGE = "Categories";

    static
    {
        addPage(CATEGORIES_PAGE, PreferencesDialog::createCategoryLinks);
        addPage("Collection History", CollectionHistoryPanel::new);
        addPage(ShellPreferencesPage.TITLE, ShellPreferencesPage::new);
        addPage(ItemCategory.NETWORK.getDisplayString(), NetworkPreferencesPage::new);
        addPage(ItemCategory.AIHELPER.getDisplayString(), AiHelperPreferencesPage::new);
    }

    private final Map<String, AccountPanelBase> opened = new LinkedHashMap<>();
    private final String initialPage;
    private org.eclipse.swt.widgets.List pageList;
    private Composite pageHost;
    private StackLayout stack;
    private AccountPanelBase current;

    /** Adds (or replaces) a page; pages show in the order they were first added. */
    public static synchronized void addPage(String title, Function<Composite, AccountPanelBase> factory)
    {
        PAGES.put(title, factory);
    }

    public static synchronized List<String> getPageTitles()
    {
        return new ArrayList<>(PAGES.keySet());
    }

    public PreferencesDialog(Shell parent, String initialPage)
    {
        super(parent, true);
        this.initialPage = initialPage;
        setDialogTitle("Preferences");
        setSettingsKey("PreferencesDialog");
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite body = new Composite(area, SWT.NONE);
        body.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).build());
        body.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Composite left = new Composite(body, SWT.NONE);
        left.setLayout(LayoutBuilder.create().setSpacing(0, 5).build());
        left.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(false, true).setHint(180, SWT.DEFAULT).build());
        Text search = new Text(left, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        search.setMessage("Search preferences");
        search.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        pageList = new org.eclipse.swt.widgets.List(left, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        pageList.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        pageHost = new Composite(body, SWT.NONE);
        stack = new StackLayout();
        pageHost.setLayout(stack);
        pageHost.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        fillList("");
        pageList.addListener(SWT.Selection, e -> showSelected());
        search.addModifyListener(e -> fillList(search.getText()));
        int start = initialPage == null ? 0 : Math.max(0, pageList.indexOf(initialPage));
        if (pageList.getItemCount() > 0)
        {
            pageList.select(start);
            showSelected();
        }
        return area;
    }

    /** Lists the pages whose text holds the search text (opening them to search them). */
    private void fillList(String search)
    {
        String selected = pageList.getSelectionCount() > 0 ? pageList.getSelection()[0] : null;
        pageList.removeAll();
        for (String title : getPageTitles())
        {
            if (search.isBlank() || title.toLowerCase().contains(search.toLowerCase()) || page(title).matches(search))
            {
                pageList.add(title);
            }
        }
        if (selected != null && pageList.indexOf(selected) >= 0) pageList.select(pageList.indexOf(selected));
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
            Composite holder = new Composite(pageHost, SWT.NONE);
            holder.setLayout(LayoutBuilder.create().setMargins(0, 0).build());
            page = factory.apply(holder);
            page.create();
            opened.put(title, page);
        }
        return page;
    }

    private void showSelected()
    {
        if (pageList.getSelectionCount() == 0) return;
        AccountPanelBase next = page(pageList.getSelection()[0]);
        if (next == current) return;
        if (current != null) current.cancel();
        current = next;
        stack.topControl = current.getControl().getParent();
        current.activate();
        pageHost.layout(true, true);
    }

    /** Selects a page by title; false when there is none. */
    public boolean selectPage(String title)
    {
        int index = pageList.indexOf(title);
        if (index < 0) return false;
        pageList.select(index);
        showSelected();
        return true;
    }

    public AccountPanelBase getPage(String title)
    {
        return opened.get(title);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        Button defaults = createButton(parent, IDialogConstants.CLIENT_ID, "Restore Defaults", false);
        defaults.addListener(SWT.Selection, e -> {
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
        List<NamedItem> items = new ArrayList<>();
        for (String title : getPageTitles())
        {
            String name = title.intern();
            if (!name.equals(CATEGORIES_PAGE)) items.add(() -> name);
        }
        return new CategoryLinksPanel(parent, "Choose a category of preferences:",
                item -> ((PreferencesDialog) parent.getShell().getData()).selectPage(((NamedItem) item).getName()),
                items, refresh -> parent.getShell().addListener(SWT.Activate, e -> ((Runnable) refresh).run()));
    }
}
