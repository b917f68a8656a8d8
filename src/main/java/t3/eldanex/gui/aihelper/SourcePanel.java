/*
 * Shows the AI helper's data source and tracks the chosen collections. When the caller is a
 * CollectionView, it shows a CollectionSelector that updateSource fills. Otherwise it shows a
 * SourceSelector whose chooser opens CollectionSelectDialog and whose item callback takes node
 * lists. Either path replaces sources, runs onSourceChange, refreshes the display and runs
 * onChange. Both paths return early while databaseId is null, so setDatabaseId must be called
 * first. The selector displays a SourceExportAdapter over this panel, which reads connection and
 * sources live.
 */
package t3.eldanex.gui.aihelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;

import app.eldanex.gui.CollectionSelector;
import app.eldanex.gui.CollectionView;
import app.eldanex.gui.ContainerKind;
import app.eldanex.gui.HostMode;
import app.eldanex.gui.SourceSelector;
import app.utils.connman.Connection;
import t3.utils.export.Describable;
import t3.utils.export.source.CollectionRef;
import t3.utils.export.sources.ExportSources;
import t3.utils.nodes.CollectionNode;
import t3.utils.nodes.DatabaseNode;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

@SuppressWarnings("unchecked")
public class SourcePanel extends Composite {


    /**
     * SourceExportAdapter reads this for the server name, the placeholder and the read-only state;
     * setConnection replaces it.
     */
    Connection connection;

    /**
     * Only one of sourceSelector and collectionSelector is created, depending on collectionMode;
     * the other stays null.
     */
    protected SourceSelector sourceSelector;
    protected CollectionSelector collectionSelector = null;

    /**
     * True when the caller is a CollectionView; fixed at construction.
     */
    private boolean collectionMode;

    /**
     * Runs last after each successful change of sources.
     */
    private Runnable onChange;

    /**
     * Holds CollectionRef entries once chosen. Only getSources, hasSources and the export
     * adapter read it.
     */
    List sources = new ArrayList<>();

    /**
     * Limits the choice of collections, being compared with connection ids; while null, both ways
     * of choosing do nothing.
     */
    private UUID databaseId = null;

    public SourcePanel(Composite parent, Object caller, Connection connection, Runnable onChange, Runnable onSourceChange) {

        super(parent, SWT.NONE);
        this.connection = connection;
        this.onChange = onChange;

        Composite sourcePanel = new Composite(this, SWT.NONE);
        sourcePanel.setLayout(
                LayoutBuilder.create()
                        .numColumns(3)
                        .build());
        sourcePanel.setLayoutData(
                GridDataBuilder.create()
                        .setAlignment(GridData.FILL, GridData.FILL)
                        .setGrab(true, false)
                        .build());

        Label sourceLabel = new Label(sourcePanel, SWT.NONE);
        sourceLabel.setText("Source:");

        this.collectionMode = caller instanceof CollectionView;

        createSourceControl(sourcePanel, collectionMode, onSourceChange);
    }

    public void setDatabaseId(UUID databaseId) {
        this.databaseId = databaseId;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void createSourceControl(Composite sourcePanel, boolean collectionMode, Runnable onSourceChange) {

        if (collectionMode) {

            // Starts with empty database and collection names; updateSource fills them in.
            this.collectionSelector = CollectionSelector.create(sourcePanel, connection, "", "", ContainerKind.COLLECTION, Optional.empty());

            this.collectionSelector.setLayoutData(
                    GridDataBuilder.create()
                            .setAlignment(GridData.FILL, GridData.FILL)
                            .setGrab(true, false)
                            .build());

        } else {

            final ToolBar toolbar = (ToolBar) WidgetFactory.TOOLBAR.createToolBar(sourcePanel);

            toolbar.setLayoutData(
                    GridDataBuilder.createFilled()
                            .setAlignment(SWT.LEFT, SWT.CENTER)
                            .setGrab(false, false)
                            .build());

            WidgetUtils.setTooltipWrapped(
                    toolbar,
                    "Select one or more collections that the AI Helper will use"
                            + " as data sources to generate the query."
                            + " Selected collections must belong to the same server and database.",
                    200);

            // The panel's current sources list is passed in and becomes this.sources, so the
            // selector and the panel start from the same list.
            sourceSelector = createSourceSelector(sourcePanel, sources, onSourceChange);

            sourceSelector.setLayoutData(
                    GridDataBuilder.create()
                            .setAlignment(GridData.FILL, GridData.FILL)
                            .setGrab(true, false)
                            .build());
        }
    }

    public SourceSelector createSourceSelector(Composite sourcePanel, List sources, Runnable onSourceChange) {

        this.sources = sources;

        final SourceSelector sourceSelector = new SourceSelector(
                sourcePanel,
                HostMode.SELECT_SOURCE,
                StyledString::new,
                () -> chooseCollections(onSourceChange),
                (Consumer<List>) items -> onSourcesChosen(items, onSourceChange)
        );

        return sourceSelector;
    }

    /**
     * In collection mode the selector receives the connection, database and collection. In the
     * other mode the arguments are not read, and the selector gets a fresh adapter over the
     * panel's current state.
     */
    public void updateSource(Connection connection, String db, String collection) {
        if (collectionMode) {
            collectionSelector.setConnection(connection);
            collectionSelector.setDatabaseName(db);
            collectionSelector.setCollectionName(collection);
        } else {
            sourceSelector.setSource(createExportSource());
        }
    }

    public List<CollectionRef> getSources() {
        return sources;
    }

    /**
     * Acts only in SourceSelector mode; in collection mode sourceSelector is null and this returns
     * at once.
     */
    public void refreshSources() {

        if ((sourceSelector == null) || sourceSelector.isDisposed()) return;

        sourceSelector.setSource(createExportSource());
        sourceSelector.reload();
        // Relayouts the parent so a description of changed size fits.
        sourceSelector.getParent().layout(true, true);
    }

    public boolean hasSources() {
        return !sources.isEmpty();
    }

    /**
     * The dialog starts from the current sources. Only a Select result (16) replaces them; Cancel
     * leaves everything unchanged.
     */
    private void chooseCollections(Runnable sourcesChanged) {

        if (databaseId == null) return;

        final CollectionSelectDialog dialog = new CollectionSelectDialog(getShell(), databaseId, sources);

        if (dialog.open() == 16) {

            sources = dialog.getSelectedSources();

            // Runs in this order: the caller's source-change callback, then the displayed
            // description, then onChange.
            sourcesChanged.run();
            refreshSources();
            onChange.run();
        }
    }

    private void onSourcesChosen(List items, Runnable sourcesChanged) {
        if (databaseId == null) return;

        // Non-collection items are dropped before validation, so a database and two collections
        // leave just the two collections.
        List<CollectionNode> collectionItems = (List<CollectionNode>)items.stream()
                .filter(i -> i instanceof CollectionNode)
                .map(i -> (CollectionNode)i)
                .toList();

        // Unless every collection is within scope, the whole choice is ignored and sources stay as
        // they were.
        if (!isSameScope(databaseId, collectionItems)) return;

        // Each node becomes a CollectionRef through ExportSources.
        sources = collectionItems.stream()
                .map(item -> (CollectionRef)ExportSources.toSource(item))
                .collect(Collectors.toList());

        sourcesChanged.run();
        refreshSources();
        onChange.run();
    }

    /**
     * Needs a non-empty list whose first item has a database with a connection. Every item must
     * share that database and connection by equals, and that connection's id must equal
     * databaseId. For example, two collections of one database on the connection with that id
     * pass, while adding a collection from another database fails.
     */
    private static boolean isSameScope(UUID databaseId, List<CollectionNode> items) {

        if (items.isEmpty()) return false;

        DatabaseNode db = items.get(0).getDatabase();
        Connection connectionHandler = (db == null) ? null : db.getConnection();

        if (db == null || connectionHandler == null) return false;

        return (items.stream()
                .allMatch(item -> (db.equals(item.getDatabase())))
                && items.stream()
                .allMatch(item -> (item.getDatabase().getConnection().equals(connectionHandler))))
                && databaseId.equals(db.getConnection().getId());
    }

    /**
     * Builds a new adapter on each call, but the adapter reads the panel's fields whenever asked,
     * so it also reflects later changes.
     */
    public Describable createExportSource() {
        return new SourceExportAdapter(this);
    }

}
