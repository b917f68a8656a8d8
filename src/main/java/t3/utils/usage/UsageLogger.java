/*
 * Writes usage events to the program log through a single shared instance. Every public method
 * funnels into log, which does nothing when Telemetry reports usage recording as disabled. Methods
 * that pass an event constant go through logEvent, which adds the feature area that
 * UsageEventGroups maps that event to. Details are printed in bracketed array form, so each call
 * gives one "Usage:" line with the event text and its details.
 */
package t3.utils.usage;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.pmw.tinylog.Logger;

import t3.eldanex.gui.links.UsageEventGroups;
import t3.utils.events.TrackedEvent;
import t3.utils.telemetry.Telemetry;

/**
 * Records how the program is used, unless the user opted out (see {@link Telemetry}). Events go to
 * the program's log only; nothing is sent anywhere.
 */
public final class UsageLogger {

    /**
     * The only instance, since the constructor is private.
     */
    public static final UsageLogger INSTANCE = new UsageLogger();

    private UsageLogger() {
    }

    /**
     * Checked on every call, so turning telemetry off takes effect at once.
     */
    private void log(String event, Object... details) {
        if (!Telemetry.isEnabled()) {
            return;
        }
        // deepToString also prints nested arrays by content. For example, ("validator opened",
        // "menu") logs "Usage: validator opened [menu]".
        Logger.info("Usage: {} {}", event, Arrays.deepToString(details));
    }

    /** Logs an event with the feature area it counts towards (UsageEventGroups). */
    private void logEvent(Object event, String text, Object... details) {
        // The category looked up for the event goes in brackets after the text, for example "query
        // code generated [<category>]".
        log(text + " [" + UsageEventGroups.eventToCategory.get(event) + "]", details);
    }

    /**
     * The icon id is logged through its toString.
     */
    public void logClickOnToolbarIcon(Object iconId) {
        log("toolbar icon clicked", iconId);
    }

    public void logAiHelperAskQuestion(Object context) {
        logEvent(UsageEvent.AI_HELPER_ASK_QUESTION, "AI helper question asked", context);
    }

    public void logAiHelperError(Object context, String error) {
        log("AI helper error", context, error);
    }

    public void logAiHelperSettingsOpened(Object context) {
        logEvent(UsageEvent.AI_HELPER_SETTINGS_OPEN, "AI helper settings opened", context);
    }

    public void logQueryCodeSwitchComboLanguage(String tab, String from, String to) {
        log("query code language switched", tab, from, to);
    }

    public void logQueryCodeGenerated() {
        logEvent(TrackedEvent.QUERY_CODE_GENERATED, "query code generated");
    }

    /**
     * The count goes in as a detail next to the connection, for example "databases listed [conn,
     * 12]".
     */
    public void logDatabaseCount(Object connection, int count) {
        log("databases listed", connection, count);
    }

    public void logCollectionCount(Object database, int count) {
        log("collections listed", database, count);
    }

    public void logColorCodeConnection() {
        logEvent(UsageEvent.COLOR_CODE_CONNECTION, "connection color set");
    }

    public void logOpenedConnectionFromConnectionManagerList() {
        logEvent(UsageEvent.OPENED_CONNECTION_FROM_CONNECTION_MANAGER_LIST, "connection opened from the connection manager");
    }

    public void logOpenedMongoAtlasLinkFromQuickstartPage() {
        logEvent(UsageEvent.OPENED_MONGO_ATLAS_LINK_FROM_QUICKSTART, "Atlas link opened from the quickstart page");
    }

    public void logValidatorOpen(String source) {
        log("validator opened", source);
    }

    public void logRanComparisonInDataCompareAndSync(Object comparison) {
        log("data compare run", comparison);
    }

    public void logOpenedDataCompareAndSync() {
        log("data compare tab opened");
    }

    public void logDataMaskingOpened() {
        log("data masking tab opened");
    }

    public void logIntelliShellScriptTabOpened() {
        log("shell script tab opened");
    }

    public void logOpenedMigrationFromSqlTab() {
        log("migration from SQL tab opened");
    }

    public void logOpenedMigrationToSqlTab() {
        log("migration to SQL tab opened");
    }

    public void logOpenedSqlImportTab() {
        log("SQL import tab opened");
    }

    /** Runs the editor (the supplier returns whether the bookmark was saved) and records the outcome. */
    public void logBookmarkAdded(Object source, Object action, BooleanSupplier editor) {
        // The editor runs before the telemetry check, so the bookmark dialog opens whether or not
        // usage is recorded.
        boolean added = editor.getAsBoolean();
        // The supplier's boolean becomes "saved" or "cancelled" in the log line.
        logEvent(UsageEvent.BOOKMARK_ADDED, "bookmark editor opened", source, action, added ? "saved" : "cancelled");
    }

    public void logEditBookmarkOpenedAndBookmarkEdited(Object location, Object trigger, Object edited) {
        log("bookmark edited", location, trigger, edited);
    }

    public void logCreateNewSharedFolder() {
        log("shared folder wizard opened");
    }

    /**
     * The map and the failure list are logged through their toString forms.
     */
    public void logCreateNewSharedFolderFinished(Map itemCounts, Object recipients, boolean success, List failureReasons) {
        log("shared folder created", itemCounts, recipients, success, failureReasons);
    }

    public void logManageUserRoleForSharedFolderOpened() {
        log("shared folder roles opened");
    }

    public void logUserRoleChangedForSharedFolder(boolean success, List failureReasons) {
        log("shared folder roles changed", success, failureReasons);
    }

    public void logEmailVerificationBannerOpened(String location) {
        log("email verification opened", location);
    }

    public void logDisableTrialConfirmationDialogShown(boolean disabled) {
        // Logs "disabled" or "kept" instead of the raw boolean.
        log("disable trial confirmation shown", disabled ? "disabled" : "kept");
    }

    public void logInAppRegistrationBrowserLaunch() {
        log("browser sign-in launched");
    }
}
