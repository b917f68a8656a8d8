/*
 * Tracks which task tabs are open in the current application window and opens, focuses or
 * refreshes them, keyed by each tab data's UUID. Public openers delegate to private ones that take
 * an insert position; several first pass a feature gate, then hand openTabWith a factory lambda.
 * openTabWith focuses an existing tab for the same id if there is one; otherwise it creates a
 * closable tab, builds the panel through the factory, selects it and records it. Dispose listeners
 * drop each panel from the shared id-to-panel map, so an entry lasts only as long as its panel.
 * openTab picks the opener from the tab data's type.
 */
package app.eldanex.gui;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.eclipse.swt.widgets.Control;

import t3.compare.dcs.ComparisonResult;
import t3.compare.dcs.DcsTabPanel;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingTabPanel;
import t3.eldanex.gui.model.ScriptJob;
import t3.eldanex.gui.intellishell.script.tab.IntelliShellTabPanel;
import t3.eldanex.gui.migrationfromsql.MigrationFromSqlTabPanel;
import t3.eldanex.gui.migrationtosql.MigrationToSqlTabPanel;
import t3.eldanex.gui.reschema.ReschemaTabPanel;
import t3.tasks.BsonArchiveImportTabData;
import t3.tasks.BsonFolderImportTabData;
import t3.tasks.CollectionImportTabData;
import t3.tasks.CsvImportTabData;
import t3.tasks.DataMaskingTabData;
import t3.tasks.DcsTabData;
import t3.tasks.ExportTabData;
import t3.tasks.IntelliShellScriptTabData;
import t3.tasks.JsonImportTabData;
import t3.tasks.MigrationFromSqlTabData;
import t3.tasks.MigrationToSqlTabData;
import t3.tasks.ReschemaTabData;
import t3.tasks.SqlImportTabData;
import t3.tasks.TabData;
import t3.tasks.core.RefreshablePanel;
import t3.utils.FeatureGate;
import t3.utils.Feature;
import t3.utils.usage.UsageLogger;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnection;
import t3.utils.export.exporter.tab.ExportTabPanel;
import t3.utils.export.importer.BsonArchiveImportTabPanel;
import t3.utils.export.importer.BsonFolderImportTabPanel;
import t3.utils.export.importer.CollectionImportTabPanel;
import t3.utils.export.importer.CsvImportTabPanel;
import t3.utils.export.importer.JsonImportTabPanel;
import t3.utils.export.importer.sql.SqlImportTabPanel;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;
import t3.utils.widgets.tabs.TabContainer;
import t3.utils.widgets.tabs.TabPanel;

/**
 * Per-window singleton; all tab opening for a window should go through the instance from
 * getInstance so that the open-tab map stays complete.
 */
public class TabManager
{
    /**
     * Cached manager; getInstance replaces it when AppWindow.getInstance() no longer returns the
     * window it was built for.
     */
    private static TabManager instance = null;

    /**
     * Window captured at construction; getInstance compares it by reference to spot a new window,
     * and the openers use it for the shell, main tabs and task executor.
     */
    private AppWindow appWindow = null;
    /**
     * Two-way map from tab id to panel: an id maps to one panel and a panel belongs to one id, so
     * removal can go by panel through inverse(). Guava's HashBiMap.put throws if the panel is
     * already bound to a different id.
     */
    private BiMap<UUID, TabPanel> openTabs;

    /**
     * Private, so getInstance is the only way to create a manager; each new one starts with an
     * empty map.
     */
    private TabManager()
    {
        appWindow = AppWindow.getInstance();
        openTabs = HashBiMap.create();
    }

    public static TabManager getInstance()
    {
        // A window built anew (after the first one closed) gets a manager of its own tabs.
        if (instance == null || instance.appWindow != AppWindow.getInstance())
        {
            instance = new TabManager();
        }
        return instance;
    }

    /**
     * True while a panel is registered under the tab data's id; it turns false once that panel is
     * disposed.
     */
    public boolean isOpen(TabData tabData)
    {
        return openTabs.containsKey(tabData.getId());
    }

    /**
     * Searches every ResultTabs instance for the folder that holds the panel, then selects and
     * focuses it there; it stops at the first match and does nothing if no folder holds it.
     */
    private void focusExisting(TabPanel tabPanel)
    {
        for (ResultTabs tabFolder : ResultTabs.getAllInstances())
        {
            ContentTab tabByControl = tabFolder.findTab(tabPanel);
            if (tabByControl != null)
            {
                tabFolder.selectControl(tabPanel);
                tabPanel.setFocus();
                break;
            }
        }
    }

    /**
     * The panel of the open tab of the tab data, or null.
     */
    public TabPanel getOpenPanel(TabData tabData)
    {
        return openTabs.get(tabData.getId());
    }

    /**
     * Lets callers skip building a new tab: it returns true after focusing the existing one, and
     * false when a tab should be created.
     */
    private boolean focusIfOpen(TabData tabData)
    {
        if (isOpen(tabData))
        {
            focusExisting(openTabs.get(tabData.getId()));
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Binds a panel to a tab id, covering three cases: a new panel is added and gets a dispose
     * listener; a panel already under the same id is left alone; a panel under another id is
     * re-keyed. For example, with panel P under A, register(P, B) removes A and then puts B to P.
     * The old key is removed first because the bimap would reject P while A still holds it.
     */
    public void register(TabPanel panel, UUID tabId)
    {
        UUID existingKey = openTabs.inverse().get(panel);
        if (existingKey == null)
        {
            // If tabId already maps to a different panel, this put replaces that mapping.
            openTabs.put(tabId, panel);
            // Remove if control is disposed
            removeOnDispose(panel);
        }
        else
        {
            if (!existingKey.equals(tabId))
            {
                // Remove old
                openTabs.remove(existingKey);
                // No new dispose listener is needed here, because the one added at first
                // registration removes the panel by value and therefore follows the new key.
                openTabs.put(tabId, panel);
            }
        }
    }

    /**
     * Removes by value through the inverse view, so whatever id the panel holds when it is
     * disposed is dropped, even after register has re-keyed it.
     */
    private void removeOnDispose(Control c)
    {
        c.addDisposeListener(e -> {
            openTabs.inverse().remove(c);
        });
    }

    /**
     * Casts the tab data to the subclass that matches its type, so data whose type and class
     * disagree fails with a ClassCastException. Types not listed are ignored, and script tabs
     * opened here use the private opener that never executes.
     */
    public void openTab(ResultTabs tabFolder, int insertAt, TabData tabData)
    {
        switch (tabData.getType())
        {
            case RESCHEMA:
                openReschema(tabFolder, insertAt, (ReschemaTabData) tabData);
                break;
            case EXPORT:
                openExport(tabFolder, insertAt, (ExportTabData) tabData);
                break;
            case MIGRATION_TO_SQL:
                openMigrationToSql(tabFolder, insertAt, (MigrationToSqlTabData) tabData);
                break;
            case MIGRATION_FROM_SQL:
                openMigrationFromSql(tabFolder, insertAt, (MigrationFromSqlTabData) tabData);
                break;
            case DATA_MASKING:
                openDataMasking(tabFolder, insertAt, (DataMaskingTabData) tabData);
                break;
            case DCS:
                openDcs(tabFolder, insertAt, (DcsTabData) tabData);
                break;
            case JSON_IMPORT:
                openJsonImport(tabFolder, insertAt, (JsonImportTabData) tabData);
                break;
            case CSV_IMPORT:
                openCsvImport(tabFolder, insertAt, (CsvImportTabData) tabData);
                break;
            case SQL_IMPORT:
                openSqlImport(tabFolder, insertAt, (SqlImportTabData) tabData);
                break;
            case COLLECTION_IMPORT:
                openCollectionImport(tabFolder, insertAt, (CollectionImportTabData)tabData);
                break;
            case BSON_FOLDER_IMPORT:
                openBsonFolderImport(tabFolder, insertAt, (BsonFolderImportTabData)tabData);
                break;
            case BSON_ARCHIVE_IMPORT:
                openBsonArchiveImport(tabFolder, insertAt, (BsonArchiveImportTabData)tabData);
                break;
            case INTELLISHELL_SCRIPT:
                openIntelliShellScript(tabFolder, insertAt, (IntelliShellScriptTabData)tabData);
                break;
            default:
                break;
        }
    }

    /**
     * The raw Function is called with a TabContext and its result is cast to TabPanel, so each
     * factory must return a TabPanel. The panel is built after the tab exists, so the factory can
     * pass the tab into the panel.
     */
    private void openTabWith(ResultTabs tabFolderIn,
                             int insertAt,
                             TabData tabData,
                             Function panelFactory)
    {

        // Checked before any widget is created, so opening the same tab data twice only focuses
        // the first tab.
        if (focusIfOpen(tabData))
        {
            return;
        }

        ResultTabs tabFolder = tabFolderIn;

        // A null or disposed folder falls back to the main tabs, and the position is reset to -1
        // (the value the public openers pass) because the given index belonged to a different
        // folder.
        if (tabFolder == null || tabFolder.isDisposed())
        {
            tabFolder = appWindow.getMainTabs();
            insertAt = -1;
        }
        TabContainer parent = tabFolder.getTabContainer();

        ContentTab tab = tabFolder.createTab(parent, insertAt, false);
        tab.setShowClose(true);

        // The factory gets the manager, the new tab, its container and the tab data through this
        // context.
        final TabContext r = new TabContext(this, tab, parent, tabData);

        TabPanel tabPanel = (TabPanel) panelFactory.apply(r);

        tab.setText(tabData.getName());
        tab.setControl(tabPanel);

        tabFolder.selectTab(tab);
        appWindow.updateShell(appWindow.getShell());

        // Recording under the tab data's id makes later opens of the same id focus this panel; the
        // dispose listener removes the entry again when the tab is closed.
        removeOnDispose(tabPanel);

        openTabs.put(tabData.getId(), tabPanel);
    }


    // --------------------------------------------------------------------------------------
    // ---------- CONCRETE TAB OPENERS
    // --------------------------------------------------------------------------------------

    public void openExport(ExportTabData tabData)
    {
        this.openExport(null, -1, tabData);
    }

    public void openExport(ResultTabs tabFolder, ExportTabData tabData)
    {
        this.openExport(tabFolder, -1, tabData);
    }

    /**
     * The panel is created with, and loaded from, the result of copy() rather than the caller's
     * object; the copy is made inside the factory, so nothing is copied when an existing tab is
     * only focused.
     */
    private void openExport(ResultTabs tabFolder, int insertAt, ExportTabData origTabData)
    {
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r -> {
            ExportTabData td = (ExportTabData) origTabData.copy();
            ExportTabPanel tabPanel = ExportTabPanel.create(r.container, r.tab, td);
            tabPanel.loadTabData(td);
            return tabPanel;
        });
    }

    public void openReschema(ResultTabs parentFolder, ReschemaTabData origTabData)
    {
        this.openReschema(parentFolder, -1, origTabData);
    }

    /**
     * The feature gate runs before focusIfOpen, so a refused feature neither opens a new tab nor
     * focuses one already open.
     */
    private void openReschema(ResultTabs tabFolder, int insertAt, ReschemaTabData origTabData)
    {
        if (!FeatureGate.isAllowed(appWindow.getShell(), Feature.RESCHEMA))
        {
            return;
        }
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            ReschemaTabData td = (ReschemaTabData) r.tabData.copy();
            ReschemaTabPanel tabPanel = ReschemaTabPanel.create(r.container, r.tab, td);
            tabPanel.loadTabData(td);
            return tabPanel;
        });
    }

    public void openCsvImport(ResultTabs tabFolder, CsvImportTabData origTabData)
    {
        this.openCsvImport(tabFolder, -1, origTabData);
    }

    /**
     * The target node is read from the copy handed to the panel, not from the caller's data.
     */
    private void openCsvImport(ResultTabs tabFolder, int insertAt, CsvImportTabData origTabData)
    {
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            CsvImportTabData td = (CsvImportTabData) r.tabData.copy();
            return CsvImportTabPanel.create(r.container, r.tab, td, td.getCsvImportTarget().getTargetNode());
        });
    }

    public void openBsonArchiveImport(ResultTabs tabFolder, BsonArchiveImportTabData origTabData)
    {
        this.openBsonArchiveImport(tabFolder, -1, origTabData);
    }

    /**
     * Unlike the export and CSV openers, the panel gets the caller's tab data object directly,
     * along with the target node from its import target.
     */
    private void openBsonArchiveImport(ResultTabs tabFolder, int insertAt, BsonArchiveImportTabData origTabData)
    {
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            return BsonArchiveImportTabPanel.create(r.container, r.tab, origTabData.getImportTarget().getTargetNode(), origTabData);
        });
    }

    public void openBsonFolderImport(ResultTabs tabFolder, BsonFolderImportTabData origTabData)
    {
        this.openBsonFolderImport(tabFolder, -1, origTabData);
    }

    /**
     * Builds the panel from the caller's tab data, its import target's node and its folder
     * entries.
     */
    private void openBsonFolderImport(ResultTabs tabFolder, int insertAt, BsonFolderImportTabData origTabData)
    {
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            return BsonFolderImportTabPanel.create(r.container, r.tab, origTabData.getImportTarget().getTargetNode(), origTabData, origTabData.getFolderEntries());
        });
    }

    public void openCollectionImport(ResultTabs tabFolder, CollectionImportTabData origTabData)
    {
        this.openCollectionImport(tabFolder, -1, origTabData);
    }

    private void openCollectionImport(ResultTabs tabFolder, int insertAt, CollectionImportTabData origTabData)
    {
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            return CollectionImportTabPanel.create(r.container, r.tab, origTabData, origTabData.getImportTarget().getTargetNode());
        });
    }

    public void openJsonImport(ResultTabs tabFolder, JsonImportTabData origTabData)
    {
        this.openJsonImport(tabFolder, -1, origTabData);
    }

    private void openJsonImport(ResultTabs tabFolder, int insertAt, JsonImportTabData origTabData)
    {
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            return JsonImportTabPanel.create(r.container, r.tab, origTabData, origTabData.getImportTarget().getTargetNode());
        });
    }

    public void openSqlImport(ResultTabs tabFolder, SqlImportTabData origTabData)
    {
        this.openSqlImport(tabFolder, -1, origTabData);
    }

    /**
     * Usage is logged inside the factory, so it is recorded only when a new SQL import tab is
     * created, not when an existing one is focused.
     */
    private void openSqlImport(ResultTabs tabFolder, int insertAt, SqlImportTabData origTabData)
    {
        if (!FeatureGate.isAllowed(appWindow.getShell(), Feature.SQL_IMPORT))
        {
            return;
        }
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            UsageLogger.INSTANCE.logOpenedSqlImportTab();
            return SqlImportTabPanel.create(r.container, r.tab, origTabData.getImportTarget().getTargetNode(), origTabData);
        });
    }

    public void openMigrationFromSql(ResultTabs tabFolder, MigrationFromSqlTabData origTabData)
    {
        this.openMigrationFromSql(tabFolder, -1, origTabData);
    }

    /**
     * Shares the SQL_MIGRATION gate with the to-SQL opener; the source node comes from the tab
     * data's source settings.
     */
    private void openMigrationFromSql(ResultTabs tabFolder, int insertAt, MigrationFromSqlTabData origTabData)
    {
        if (!FeatureGate.isAllowed(appWindow.getShell(), Feature.SQL_MIGRATION))
        {
            return;
        }
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            UsageLogger.INSTANCE.logOpenedMigrationFromSqlTab();
            return MigrationFromSqlTabPanel.create(r.container, r.tab, origTabData.getSourceSettings().getSourceNode(), origTabData);
        });
    }

    public void openMigrationToSql(ResultTabs tabFolder, MigrationToSqlTabData origTabData)
    {
        this.openMigrationToSql(tabFolder, -1, origTabData);
    }

    /**
     * The target node comes from the tab data's target settings; usage is logged only when a new
     * panel is built.
     */
    private void openMigrationToSql(ResultTabs tabFolder, int insertAt, MigrationToSqlTabData origTabData)
    {
        if (!FeatureGate.isAllowed(appWindow.getShell(), Feature.SQL_MIGRATION))
        {
            return;
        }
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            UsageLogger.INSTANCE.logOpenedMigrationToSqlTab();
            return MigrationToSqlTabPanel.create(r.container, r.tab, origTabData.getTargetSettings().getTargetSqlNode(), origTabData);
        });
    }

    /**
     * Reached only through openTab; the panel is built from duplicate() and that copy's job, and
     * no script is run.
     */
    private void openIntelliShellScript(ResultTabs tabFolder, int insertAt, IntelliShellScriptTabData origTabData)
    {
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            IntelliShellScriptTabData td = origTabData.duplicate();
            IntelliShellTabPanel tabPanel = IntelliShellTabPanel.create(r.container, r.tab, td.getJob(), td);
            tabPanel.loadTabData(td);
            return tabPanel;
        });
    }

    public void openDcs(ResultTabs tabFolder, DcsTabData origTabData)
    {
        this.openDcs(tabFolder, -1, origTabData);
    }

    /**
     * Resolves the comparison's left and right connection ids through ConnectionManager, in the
     * order of the ids, into two lists. Each result is cast to MongoConnection, so an id bound to
     * another connection type throws. The second list is named r2 because r is the lambda's
     * context.
     */
    private void openDcs(ResultTabs tabFolder, int insertAt, DcsTabData origTabData)
    {
        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext,TabPanel>) r ->
        {
            ComparisonResult oc = origTabData.getDcsSettings().getComparison();
            List<MongoConnection> l = new ArrayList<>();
            for (UUID uuid : oc.getLeftConnectionIds())
            {
                l.add((MongoConnection) ConnectionManager.getInstance().getConnection(uuid));
            }
            List<MongoConnection> r2 = new ArrayList<>();
            for (UUID uuid : oc.getRightConnectionIds())
            {
                r2.add((MongoConnection) ConnectionManager.getInstance().getConnection(uuid));
            }
            UsageLogger.INSTANCE.logOpenedDataCompareAndSync();
            // The panel is created first and then given both connection lists and the comparison
            // through init.
            DcsTabPanel tabPanel = DcsTabPanel.create(r.container, r.tab, origTabData, appWindow.getTaskExecutor(), true);
            tabPanel.init(l, r2, origTabData.getDcsSettings().getComparison());
            return tabPanel;
        });
    }

    /**
     * Only an open panel that implements RefreshablePanel is refreshed; a closed tab or any other
     * panel type is ignored.
     */
    public void refresh(TabData tabData)
    {
        if (isOpen(tabData))
        {
            Control c = openTabs.get(tabData.getId());
            if (c instanceof RefreshablePanel)
            {
                ((RefreshablePanel) c).refresh();
            }
        }
    }

    public void openDataMasking(ResultTabs tabFolder, DataMaskingTabData origTabData)
    {
        openDataMasking(tabFolder, -1, origTabData);
    }

    /**
     * Gated on DATA_MASKING; the connection node comes from the tab data's masking settings.
     */
    private void openDataMasking(ResultTabs tabFolder, int insertAt, DataMaskingTabData origTabData)
    {
        if (!FeatureGate.isAllowed(appWindow.getShell(), Feature.DATA_MASKING))
        {
            return;
        }

        this.openTabWith(tabFolder, insertAt, origTabData, (Function<TabContext, TabPanel>) r -> {
            UsageLogger.INSTANCE.logDataMaskingOpened();
            return DataMaskingTabPanel.create(r.container, r.tab, origTabData.getMaskingSettings().getConnectionNode(), origTabData);
        });
    }

    /**
     * Opens a script tab without openTabWith, so there is no fallback folder: tabFolder must not
     * be null, since its container is read directly. A new job is created from the script source
     * for each new tab. The panel is built with the caller's tab data but loaded from duplicate().
     * When execute is true, the script is run right after the tab is selected.
     */
    public void openIntelliShellScript(ResultTabs tabFolder, IntelliShellScriptTabData tabData, boolean execute)
    {
        if (focusIfOpen(tabData))
        {
            return;
        }

        ScriptJob scriptJob = tabData.getScriptSource().createJob();
        String name = tabData.getName();
        TabContainer tabPanelContainer = tabFolder.getTabContainer();
        ContentTab tab = tabFolder.createTab(tabPanelContainer, false);
        tab.setShowClose(true);
        tab.setText(name);
        IntelliShellTabPanel tabPanel = IntelliShellTabPanel.create(
            tabPanelContainer,
            tab,
            scriptJob,
            tabData
        );

        UsageLogger.INSTANCE.logIntelliShellScriptTabOpened();

        // Loading happens after creation and before the panel becomes the tab's control.
        tabPanel.loadTabData(tabData.duplicate());
        tab.setControl(tabPanel);
        appWindow.getMainTabs().selectTab(tab);
        if (execute && null != tabPanel)
        {
            tabPanel.execute(1);
        }
        // Same bookkeeping as openTabWith, so this tab is focused on a later open and dropped from
        // the map when it is disposed.
        removeOnDispose(tabPanel);
        openTabs.put(tabData.getId(), tabPanel);
    }

    // --------------------------------------------------------------------------------------
    // ---------- END: CONCRETE TAB OPENERS
    // --------------------------------------------------------------------------------------

}
