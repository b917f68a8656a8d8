/*
 * Builds a breadcrumb-style header out of icons, labels and separator images, in this order: the
 * user name, the server, the database, the collection, view or bucket type, and finally either an
 * index row (when query text was given) or a bookmark/file row. Subclasses supply the server,
 * database, type and index composites and refreshContent, and must call initialize after
 * construction so the rows get built. Which parts show is driven by setExcluded from the current
 * name, database and collection values. setFilePath and setBookmark fill the trailing row, and
 * setModified toggles a trailing asterisk on its name. A dispose listener resets the fields and
 * disposes the child widgets.
 */
package app.eldanex.gui;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Objects;
import java.util.Optional;

import org.apache.tika.utils.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

import t3.eldanex.gui.aggregation.editor.AggregationEditor;
import t3.eldanex.gui.bookmarks.Bookmark;
import t3.eldanex.gui.intellishell.IntelliShell;
import t3.eldanex.gui.sql.SqlQuery;
import t3.utils.Feature;
import t3.utils.AppConfig;
import t3.utils.SizeFormatter;
import t3.utils.base.lang.checks.ValueChecks;
import t3.utils.gui.icons.IconLoader;
import app.utils.connman.Connection;
import app.utils.connman.ConnectionIcons;
import t3.utils.gui.icons.IconName;
import t3.utils.query.CollectionQuery;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.StyledStringField;
import t3.utils.widgets.WidgetUtils;

public abstract class ConnectionHeader extends Composite {

    private Label userIconLabel;
    private Label nameLabel;
    private Label serverIconLabel;
    private Label databaseIconLabel;
    private Label typeIconLabel;
    private Label bookmarkIcon;
    private Label lockIcon;
    private Composite serverComposite;
    private Composite databaseComposite;
    private Composite typeComposite;
    private Composite indexComposite;
    private Composite bookmarkComposite;
    /**
     * Name field of the bookmark/file row; it only exists when that row was built, so setFilePath,
     * setBookmark and setModified depend on it.
     */
    private StyledStringField nameText;
    private Label bookmarkSeparator;
    private Label nameSeparator;
    protected Label serverSeparator;
    protected Label databaseSeparator;
    protected Label typeSeparator;

    private Connection connection;
    /**
     * Last non-empty name given to updateName, used by resolveConnectionName when the connection
     * has no user.
     */
    private String     cachedName;
    private String     database;
    private String     collection;
    private String     queryText;
    private String     displayName;
    private Bookmark   bookmark;
    /**
     * Boxed so that null means "not yet asked"; refreshCollection fills it from the connection
     * once and then keeps reusing it.
     */
    private Boolean    collectionLoaded;
    /**
     * Optional override for the host shown; getHostName falls back to the connection settings when
     * this is null or empty.
     */
    private String     hostName;
    /**
     * True while nameText carries the asterisk appended by setModified; setFilePath and
     * setBookmark reset it to false along with the text.
     */
    private boolean    modified;
    private boolean    fromFile = false;
    private Menu       nameMenu;
    private ContainerKind viewType;

    /**
     * Only stores state; no child widget exists until initialize is called.
     */
    protected ConnectionHeader(Composite parent, int style, Connection connection, String database, String collection, Optional<String> maybeQueryText) {
        super(parent, style);

        this.connection = connection;
        this.database = database;
        this.collection = collection;
        // At this point every control field is still null, which setExcluded skips, so the call
        // only triggers a layout.
        this.updateVisibility();
        maybeQueryText.ifPresent(queryText -> this.queryText = queryText);
    }

    /**
     * Children are appended in the order of these calls, so the call order fixes their order in
     * the header; a non-null queryText selects the index row over the bookmark row.
     */
    protected void initialize(ContainerKind viewType) {
        this.viewType = viewType;
        this.buildHeaderRow();
        this.buildServerRow();
        this.buildDatabaseRow();
        this.buildTypeRow(viewType);
        if (this.queryText != null) {
            this.buildQueryRow();
        } else {
            this.buildBookmarkRow();
        }

        // Disposing the header runs clear, which nulls the fields and disposes the labels and
        // composites.
        this.addDisposeListener(event -> clear());
    }

    private void buildHeaderRow() {
        this.userIconLabel = new Label(this, SWT.NONE);
        this.userIconLabel.setImage(IconLoader.getImage(IconName.UserColor));
        this.userIconLabel.setLayoutData(GridDataBuilder.createFilled().build());

        this.nameLabel = new Label(this, SWT.NONE);
        this.nameLabel.setLayoutData(GridDataBuilder.createFilled()
                                                    .setAlignment(SWT.FILL, SWT.CENTER)
                                                    .setIndent(0, 1)
                                                    .setGrab(false, false)
                                                    .build());

        this.nameMenu = WidgetUtils.createContextMenu(this.nameLabel);

        this.nameSeparator = this.createSeparator();
        // An empty label follows every separator; the one after the database separator is kept as
        // typeSeparator so that updateVisibility can hide it.
        this.createLabel();

        // Hides the user icon, name and name separator when no name resolves.
        this.refreshName();
    }

    private void buildServerRow() {
        this.serverIconLabel = new Label(this, SWT.NONE);
        this.updateServerIcon();

        this.serverComposite = this.createServerComposite();

        this.serverSeparator = this.createSeparator();
        this.createLabel();

        // With no database, the separator leading into the database row is hidden, and
        // buildDatabaseRow hides the database icon as well.
        if (Strings.isNullOrEmpty(this.database)) {
            this.setExcluded(this.serverSeparator, true);
        }
    }

    private void buildDatabaseRow() {
        this.databaseIconLabel = new Label(this, SWT.NONE);
        this.databaseIconLabel.setImage(IconLoader.getImage(IconName.Database));

        this.databaseComposite = this.createDatabaseComposite();

        if (Strings.isNullOrEmpty(this.database)) {
            this.setExcluded(this.databaseIconLabel, true);
        }

        this.databaseSeparator = this.createSeparator();
        this.typeSeparator = this.createLabel();

        // databaseSeparator and typeSeparator now exist and follow the collection; the type
        // controls are still null here and are skipped.
        this.updateVisibility();
    }

    /**
     * After this runs, isSeparatorDisposed returns true and updateServerIcon returns early.
     */
    public void removeServerRow() {
        this.serverIconLabel.dispose();
        this.disposeChildren(this.serverComposite);
        this.serverSeparator.dispose();
    }

    public boolean isSeparatorDisposed() {
        return this.serverSeparator.isDisposed();
    }

    /**
     * Reverses the hiding that buildServerRow applies for an empty database; a later
     * updateVisibility hides databaseSeparator again if the collection is empty.
     */
    public void showSeparators() {
        this.setExcluded(this.serverSeparator, false);
        this.setExcluded(this.databaseSeparator, false);
    }

    private Label createSeparator() {
        Label label = new Label(this, SWT.NONE);
        label.setImage(IconLoader.getImage(IconName.BreadcrumbSeparator));
        label.setLayoutData(GridDataBuilder.createFilled().build());
        return label;
    }

    private Label createLabel() {
        return new Label(this, SWT.NONE);
    }

    public Boolean getCollectionLoaded() {
        return collectionLoaded;
    }

    public void setCollectionLoaded(Boolean collectionLoaded) {
        this.collectionLoaded = collectionLoaded;
    }

    /**
     * Both collection kinds go through refreshCollection, VIEW gets the view icon, and every other
     * kind falls through to the GridFS bucket icon.
     */
    private void buildTypeRow(ContainerKind type) {
        this.typeIconLabel = new Label(this, SWT.NONE);
        if (ContainerKind.COLLECTION.equals(type) || ContainerKind.COLLECTION_MODIFIABLE.equals(type)) {
            this.refreshCollection();
        } else if (ContainerKind.VIEW.equals(type)) {
            this.typeIconLabel.setImage(IconLoader.getImage(IconName.View));
        } else {
            this.typeIconLabel.setImage(IconLoader.getImage(IconName.GridFsBucket));
        }
        this.typeComposite = this.createTypeComposite(type);

        // The type icon and composite now exist, so an empty or null collection hides them.
        this.updateVisibility();
    }

    /**
     * Index row: a separator, a spacer, the index icon and the subclass's index composite, none of
     * which is hidden here.
     */
    private void buildQueryRow() {
        this.createSeparator();
        this.createLabel();

        Label label = new Label(this, SWT.NONE);
        label.setImage(IconLoader.getImage(IconName.Index));

        this.indexComposite = this.createIndexComposite();
    }

    /**
     * Bookmark row: a separator, a spacer, and a three-column wrapper holding the icon, the name
     * composite and the lock icon; the separator and both icons start hidden until setFilePath or
     * setBookmark gives them content.
     */
    private void buildBookmarkRow() {
        this.bookmarkSeparator = this.createSeparator();
        this.createLabel();

        Composite wrapper = new Composite(this, SWT.NONE);
        wrapper.setLayout(LayoutBuilder.create().setNumColumns(3).build());
        wrapper.setLayoutData(GridDataBuilder.createFilled().build());

        this.bookmarkIcon = new Label(wrapper, SWT.NONE);
        this.bookmarkIcon.setImage(IconLoader.getImage(IconName.LoadBookmark));

        this.bookmarkComposite = this.createNameComposite(wrapper);

        this.lockIcon = new Label(wrapper, SWT.NONE);
        lockIcon.setImage(IconLoader.getImage(IconName.LockLocked));

        this.setExcluded(this.bookmarkSeparator, true);
        this.setExcluded(this.bookmarkIcon, true);
        this.setExcluded(this.lockIcon, true);
    }

    protected abstract Composite createServerComposite();
    protected abstract Composite createDatabaseComposite();
    protected abstract Composite createTypeComposite(ContainerKind viewType);
    protected abstract Composite createIndexComposite();

    public abstract void refreshContent();

    /**
     * Creates nameText inside its own composite, which gets a context menu.
     */
    protected Composite createNameComposite(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);

        this.nameText = new StyledStringField(composite, SWT.NONE);
        this.nameText.setLayoutData(
                GridDataBuilder.create()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .build());

        composite.setLayout(LayoutBuilder.create().build());
        WidgetUtils.createContextMenu(this.nameText);
        return composite;
    }

    public abstract void updateConnection(Connection connection);

    /**
     * Prefers the name of the connection's user; otherwise falls back to cachedName, and to ""
     * when nothing was cached.
     */
    protected String resolveConnectionName() {
        return this.connection != null && this.connection.getUser() != null
                ? this.connection.getUser().getName()
                : Objects.requireNonNullElse(this.cachedName, "");
    }

    protected void refreshName() {
        String name = this.resolveConnectionName();
        this.updateName(name);
    }

    /**
     * An empty or null name hides the user icon, label and separator and disposes the name menu; a
     * non-empty one caches the name, shows all three and attaches a newly created context menu.
     */
    protected void updateName(String name) {
        if (Strings.isNullOrEmpty(name)) {
            this.nameLabel.setText("");
            this.setExcluded(this.userIconLabel, true);
            this.setExcluded(this.nameLabel, true);
            this.setExcluded(this.nameSeparator, true);
            if (this.nameMenu != null) {
                this.nameMenu.dispose();
            }
            this.nameMenu = null;
        } else {
            this.cachedName = name;
            this.nameLabel.setText(name);
            this.setExcluded(this.userIconLabel, false);
            this.setExcluded(this.nameLabel, false);
            this.setExcluded(this.nameSeparator, false);
            this.nameMenu = WidgetUtils.createContextMenu(this.nameLabel);
        }
    }

    /**
     * A null control is ignored. Controls whose layout data is GridData are also excluded from
     * layout so they take up no space; other controls are only made invisible.
     */
    protected void setExcluded(Control control, boolean excluded) {
        if (control == null) {
            return;
        }

        control.setVisible(!excluded);
        if (!(control.getLayoutData() instanceof GridData)) {
            return;
        }

        ((GridData)control.getLayoutData()).exclude = excluded;
    }

    /**
     * Runs from the dispose listener; setCollection(null) also calls updateVisibility, so a layout
     * still happens during disposal.
     */
    private void clear() {
        this.viewType = null;
        this.setConnection(null);
        this.setDatabase(null);
        this.setCollection(null);
        this.setQueryText(null);

        this.userIconLabel.dispose();
        this.nameLabel.dispose();
        this.serverIconLabel.dispose();
        this.databaseIconLabel.dispose();
        this.typeIconLabel.dispose();

        if (this.nameMenu != null) {
            this.nameMenu.dispose();
        }

        this.disposeChildren(this.serverComposite);
        this.disposeChildren(this.databaseComposite);
        this.disposeChildren(this.typeComposite);
        this.disposeChildren(this.indexComposite);
        this.disposeChildren(this.bookmarkComposite);
    }

    /**
     * Disposes each child and then the composite itself; a null or already disposed composite,
     * such as indexComposite when the bookmark row was built, is a no-op.
     */
    private void disposeChildren(Composite composite) {
        if (composite == null || composite.isDisposed()) {
            return;
        }

        Control[] children = composite.getChildren();
        for (Control child : children) {
            child.dispose();
        }
        composite.dispose();
    }

    /**
     * Returns early once removeServerRow has disposed the label. The read-only server icon is
     * requested only when the READ_ONLY_LOCK feature is on and the connection settings are
     * read-only; with no connection, the plain server icon is used.
     */
    public void updateServerIcon() {
        if (this.serverIconLabel.isDisposed()) {
            return;
        }

        if (this.connection != null) {
            serverIconLabel.setImage(ConnectionIcons.getServerIcon(AppConfig.hasFeature(Feature.READ_ONLY_LOCK) && this.connection.getSettings().isReadOnly()));
        } else {
            serverIconLabel.setImage(IconLoader.getImage(IconName.Server));
        }
    }

    /**
     * The loaded state is fetched from the connection only while it is still null, so a change
     * after that needs setCollectionLoaded.
     */
    public void refreshCollection() {
        if (this.collectionLoaded == null && this.connection != null) {
            this.collectionLoaded = this.connection.isCollectionLoaded(this.database, this.collection);
        }

        this.showCollectionIcon(this.collectionLoaded);
    }

    private void showCollectionIcon(Boolean isLoaded) {
        this.typeIconLabel.setImage(IconLoader.getImage(IconName.Collection));
    }

    protected static int iconSize = 18;

    public Connection getConnection() {
        return this.connection;
    }

    public String getDatabase() {
        return this.database;
    }

    public String getCollection() {
        return this.collection;
    }

    public String getQueryText() {
        return this.queryText;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public boolean isFromFile() {
        return this.fromFile;
    }

    public Bookmark getBookmark() {
        return this.bookmark;
    }

    /**
     * An explicit host name wins. With none set and a connection present, the host name comes from
     * the connection settings; otherwise the null or empty value is returned as is.
     */
    protected String getHostName() {
        if( Strings.isNullOrEmpty(this.hostName) && this.connection != null) {
            return this.connection.getSettings().getHostName();
        }
        return this.hostName;
    }

    protected Composite getServerComposite() {
        return this.serverComposite;
    }

    protected Composite getDatabaseComposite() {
        return this.databaseComposite;
    }

    protected Composite getTypeComposite() {
        return this.typeComposite;
    }

    protected Composite getIndexComposite() {
        return this.indexComposite;
    }

    protected Label getServerIcon() {
        return this.serverIconLabel;
    }

    protected Label getDatabaseIcon() {
        return this.databaseIconLabel;
    }

    protected Label getTypeIcon() {
        return this.typeIconLabel;
    }

    protected ContainerKind getViewType() {
        return this.viewType;
    }

    protected void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    /**
     * Re-runs updateVisibility so the type row follows the new collection; setDatabase has no such
     * step.
     */
    protected void setCollection(String collection) {
        this.collection = collection;
        this.updateVisibility();
    }

    protected void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    protected void setHostName( String hostName) {
        this.hostName = hostName;
    }

    /**
     * A null or empty collection hides the type composite, type icon, database separator and
     * typeSeparator. layout(true, true) then flushes the cached sizes and lays out all
     * descendants.
     */
    protected void updateVisibility() {
        boolean isExcluded = Strings.isNullOrEmpty(this.collection);
        this.setExcluded(this.typeComposite, isExcluded);
        this.setExcluded(this.typeIconLabel, isExcluded);
        this.setExcluded(this.databaseSeparator, isExcluded);
        this.setExcluded(this.typeSeparator, isExcluded);

        this.layout(true, true);
    }

    /**
     * A blank path clears file mode, hides the bookmark row parts, empties the name and refreshes.
     * Otherwise file mode is entered: for example, "scripts/find.js" shows "find.js" in nameText,
     * and displayName becomes that file name passed through SizeFormatter.format.
     */
    public void setFilePath(String filePath) {
        this.modified = false;

        if (StringUtils.isBlank(filePath)) {
            this.fromFile = false;

            this.setExcluded(this.bookmarkSeparator, true);
            this.setExcluded(this.bookmarkIcon, true);
            this.setExcluded(this.lockIcon, true);

            this.nameText.setText("");
            this.displayName = null;
            this.layout(true, true);
            this.refreshContent();
            return;
        }

        this.fromFile = true;
        // File mode and a bookmark exclude each other; setBookmark likewise clears fromFile.
        this.bookmark = null;

        this.setExcluded(this.bookmarkSeparator, false);
        this.setExcluded(this.bookmarkIcon, false);
        this.setExcluded(this.lockIcon, false);

        this.displayName = new File(filePath).getName();
        this.nameText.setText(this.displayName);
        this.displayName = SizeFormatter.format(this.displayName);

        this.bookmarkIcon.setImage(IconLoader.getImage(IconName.File));
        lockIcon.setImage(null);

        this.refreshContent();
        this.updateVisibility();
    }

    /**
     * A null bookmark mirrors the blank-path branch of setFilePath. Otherwise nameText shows the
     * short name while displayName keeps the full name, and the lock image appears only when the
     * lock info is not empty.
     */
    public void setBookmark(Bookmark bookmark) {
        this.modified = false;
        this.fromFile = false;
        this.bookmark = bookmark;

        if (bookmark == null) {
            this.setExcluded(this.bookmarkSeparator, true);
            this.setExcluded(this.bookmarkIcon, true);
            this.setExcluded(this.lockIcon, true);

            this.nameText.setText("");
            this.displayName = null;
            this.layout(true, true);
            this.refreshContent();
            return;
        }

        this.setExcluded(this.bookmarkSeparator, false);
        this.setExcluded(this.bookmarkIcon, false);
        this.setExcluded(this.lockIcon, false);

        this.displayName = bookmark.getFullName();
        this.nameText.setText(bookmark.getName());

        IconName iconName = IconName.LoadBookmark;
        // The bookmark type is compared with each editor's query kind in turn, and the first match
        // picks the icon; an unmatched type keeps LoadBookmark.
        if (CollectionQuery.getQueryKind().equals(bookmark.getType()))
            iconName = IconName.Query;
        else if (SqlQuery.getQueryKind().equals(bookmark.getType()))
            iconName = IconName.SQL;
        else if (AggregationEditor.getQueryKind().equals(bookmark.getType()))
            iconName = IconName.Aggregation;
        else if (IntelliShell.getQueryKind().equals(bookmark.getType()))
            iconName = IconName.IntelliShell;

        this.bookmarkIcon.setImage(IconLoader.getImage(iconName));

        lockIcon.setImage(ValueChecks.isEmpty(bookmark.getLockInfo()) ? null
                : IconLoader.getImage(IconName.LockLocked));

        this.refreshContent();
        this.updateVisibility();
    }

    /**
     * Acts only when the state actually changes and the text is not blank. For example, "report"
     * with true becomes "report*", and false then cuts the last character to give "report" again.
     * With blank text the flag stays as it was.
     */
    public void setModified(boolean modified) {
        String text = this.nameText.getText();
        if (this.modified != modified && !StringUtils.isBlank(text)) {
            this.modified = modified;

            if (modified) {
                this.nameText.setText(this.nameText.getText() + "*");
            } else {
                this.nameText.setText(text.substring(0, text.length() - 1));
            }
            this.layout(true, true);
        }
    }

}
