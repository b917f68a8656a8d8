/*
 * Lists the icon ids with their drawn sizes; IconLoader.getImage prepends the theme's icon prefix
 * to getFileName and caches the image under file name plus size, so getSize also sets the size of
 * the blank image that replaces a file not found.
 */
package t3.utils.gui.icons;

/**
 * Ids of the program's icons. Each id names the image file "&lt;id&gt;.png" beside this class and
 * the size (in pixels, square) the image is drawn at.
 */
public enum IconName {
    Add,
    Aggregation,
    AiHelper,
    AiHelperChat,
    AiHelperInsertCodeIcon,
    Blank,
    BreadcrumbSeparator,
    Cancel,
    CogWheel,
    Collection,
    ColorPicker,
    Connect,
    ConnectionManagerClone,
    ConnectionManagerDelete,
    ConnectionManagerEdit,
    ConnectionManagerExportConnection,
    ConnectionManagerExportToUri,
    ConnectionManagerImportConnection,
    ConnectionManagerNewConnection,
    ConnectionManagerNewGroup,
    Copy,
    Cut,
    Database,
    Delete,
    DeselectAll,
    DocumentEdit,
    Duplicate,
    /**
     * A constant with an argument sets its own size; those without one get 16 through the
     * no-argument constructor.
     */
    EmailVerificationWaiting(64),
    Error,
    ExpandDown,
    File,
    FilePicker,
    FolderBookmarks,
    FolderConnections,
    FolderSqlConnections,
    /**
     * The global toolbar icons are drawn at 24 pixels, so a missing file leaves a 24 by 24 blank.
     */
    GlobalToolBarAggregation(24),
    GlobalToolBarCollection(24),
    GlobalToolBarDCS(24),
    GlobalToolBarDataMasking(24),
    GlobalToolBarExport(24),
    GlobalToolBarImport(24),
    GlobalToolBarKerberos(24),
    GlobalToolBarQueryCode(24),
    GlobalToolBarReschema(24),
    GlobalToolBarSQLImportExport(24),
    GlobalToolBarSQLMigration(24),
    GlobalToolBarSQLMigration2(24),
    GlobalToolBarSQLQuery(24),
    GlobalToolBarSchema(24),
    GlobalToolBarTasks(24),
    GlobalToolBarVisualQueryBuilder(24),
    GridFsBucket,
    Help,
    Index,
    Info,
    IntelliShell,
    LoadBookmark,
    LockLocked,
    ManageAccessFolder,
    NextPage,
    Open,
    Paste,
    PrevPage,
    ProfileBig(32),
    Purchase,
    Query,
    Reactivate,
    Redo,
    Refresh,
    RegistrationGetStartedFireworks(64),
    RegistrationGetStartedLicense(64),
    RegistrationGetStartedMan(64),
    RegistrationSuccessWithWarning(64),
    RegistrationWarningWithOk(64),
    Renew,
    SQL,
    SelectAll,
    Server,
    ServerSql,
    ShowPassword,
    SliderDotEnabled,
    SplitHorizontally,
    SplitVertically,
    Success,
    TabPopIn,
    TabPopOut,
    Table,
    TeamSharingAddFolder,
    TeamSharingFolder,
    TeamSharingFolderBig(32),
    Undo,
    User,
    UserAuth,
    UserColor,
    View,
    Warning;

    private final int size;

    IconName() {
        // 16 matches IconLoader's DEFAULT_SIZE, so a 16-pixel id and the same file loaded by name
        // use the same size.
        this(16);
    }

    IconName(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public String getFileName() {
        // Built from name(), so renaming a constant changes the file looked up; for example Add
        // gives "Add.png".
        return name() + ".png";
    }
}
