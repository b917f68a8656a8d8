package t3.utils.settings;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.pmw.tinylog.Logger;

import t3.common.net.proxy.ProxySettings;
import t3.utils.connman.ai.AiCredentials;
import t3.utils.connman.ai.AiProvider;
import t3.utils.connman.aihelper.Temperature;
import t3.utils.security.password.SecurePassword;

import t3.utils.AppConfig;
import t3.utils.LicenseFiles;

/**
 * The user's settings, kept for the whole program. They are read from {@code settings.properties}
 * in the data folder (see {@link LicenseFiles}) and written back by {@link #save()}. Every change
 * is reported to the listeners with the keys that changed.
 */
public class LicenseStore {

  private static final String FILE_NAME = "settings.properties";

  /**
   * Built while the class initializes, before AI_XSTREAM further down, which follows textual
   * order. Nothing reached from the constructor or reload may use AI_XSTREAM.
   */
  private static final LicenseStore INSTANCE = new LicenseStore(true);

  private final Properties values = new Properties();
  /**
   * Copy-on-write, so a listener can add or remove listeners while being notified.
   */
  private final List<LicenseListener> listeners = new CopyOnWriteArrayList<>();
  private final WindowStateStore windowStateStore = new WindowStateStore(this);
  private final ChoiceStore choiceStore = new ChoiceStore(this);

  /**
   * snapshot passes false, so it starts with no values and never reads the file.
   */
  private LicenseStore(boolean load) {
    if (load) {
      reload();
    }
  }

  public static LicenseStore getInstance() {
    return INSTANCE;
  }

  /**
   * All three accessors return the same single instance.
   */
  public static LicenseStore instance() {
    return INSTANCE;
  }

  public static LicenseStore getSettings() {
    return INSTANCE;
  }

  /**
   * Replaces the settings in memory with those in the data folder. A missing or unreadable file
   * leaves the defaults.
   */
  public synchronized void reload() {
    // Cleared first, so keys missing from the file go back to their defaults instead of keeping
    // values from memory. This clear notifies no listener.
    values.clear();
    Path file = LicenseFiles.resolve(FILE_NAME);
    if (Files.exists(file)) {
      try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
        values.load(reader);
      } catch (IOException | IllegalArgumentException e) {
        Logger.error(e, "Could not read the settings from " + file);
      }
    }
    // These keys are created whenever they are missing. They go through put, so listeners hear of
    // them, but they reach the file only on save.
    if (get("appId") == null) {
      put("appId", UUID.randomUUID().toString());
    }
    if (get("firstInstalledVersion") == null) {
      put("firstInstalledVersion", AppConfig.getVersion().asString());
    }
  }

  /** Writes the settings to the data folder; a failure is logged. */
  public synchronized void save() {
    Path file = LicenseFiles.resolve(FILE_NAME);
    // Writes a temporary file next to the target and then moves it over, so a failed write leaves
    // the previous file in place.
    Path temp = file.resolveSibling(FILE_NAME + ".tmp");
    try {
      try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
        values.store(writer, null);
      }
      Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      Logger.error(e, "Could not save the settings to " + file);
    }
  }

  /** A detached copy of the current settings, for diagnostics; it is never saved. */
  public LicenseStore snapshot() {
    // The copy has its own Properties and listener list, so changing it never reaches this store
    // or its listeners.
    LicenseStore copy = new LicenseStore(false);
    copy.values.putAll(values);
    return copy;
  }

  public void addListener(LicenseListener listener) {
    listeners.add(listener);
  }

  public void removeListener(LicenseListener listener) {
    listeners.remove(listener);
  }

  public void addChangeListener(Consumer<Set<String>> listener) {
    // Each call wraps the consumer in a new lambda, so removeListener cannot remove it with the
    // original Consumer.
    addListener(listener::accept);
  }

  String get(String key) {
    return values.getProperty(key);
  }

  /** Stores the value's text, or removes the key for null, and tells the listeners on a change. */
  void put(String key, Object value) {
    String text = value == null ? null : value.toString();
    // Booleans and numbers are stored via toString, for example true as "true" and 8080 as "8080".
    // An unchanged value notifies no one.
    Object old = text == null ? values.remove(key) : values.setProperty(key, text);
    if (!Objects.equals(old, text)) {
      Set<String> keys = Set.of(key);
      // put is not synchronized. When called from reload, the listeners run while this store's
      // lock is held.
      for (LicenseListener listener : listeners) {
        listener.settingsChanged(keys);
      }
    }
  }

  boolean getBoolean(String key, boolean defaultValue) {
    String value = get(key);
    // Any text other than "true" (in any case) reads as false, not as the default.
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  int getInt(String key, int defaultValue) {
    String value = get(key);
    try {
      // Surrounding blanks are trimmed. Non-numbers and values outside the int range fall back to
      // the default.
      return value == null ? defaultValue : Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  private <E extends Enum<E>> E getEnum(String key, Class<E> type, E defaultValue) {
    String value = get(key);
    try {
      // Needs the exact, case-sensitive constant name; anything else falls back to the default.
      return value == null ? defaultValue : Enum.valueOf(type, value);
    } catch (IllegalArgumentException e) {
      return defaultValue;
    }
  }

  private Set<String> getSet(String key) {
    String value = get(key);
    Set<String> set = new LinkedHashSet<>();
    if (value != null) {
      // Entries are newline-separated. Blank entries are dropped, duplicates collapse, and the
      // order is kept.
      set.addAll(Arrays.asList(value.split("\n")));
      set.remove("");
    }
    return set;
  }

  private void putSet(String key, Set<String> set) {
    // An empty set removes the key instead of storing "".
    put(key, set.isEmpty() ? null : String.join("\n", set));
  }

  public WindowStateStore getWindowStateStore() {
    return windowStateStore;
  }

  public ChoiceStore getChoiceStore() {
    return choiceStore;
  }

  public UuidRepresentation getUuidRepresentation() {
    return getEnum("uuidRepresentation", UuidRepresentation.class, UuidRepresentation.STANDARD);
  }

  public void setUuidRepresentation(UuidRepresentation uuidRepresentation) {
    // Read back by constant name, so this relies on the enum's toString returning its name.
    put("uuidRepresentation", uuidRepresentation);
  }

  // --- installation ---

  /** The id of this installation, made once and kept. */
  public String getAppId() {
    // reload creates it when missing, so it is not null once the instance exists.
    return get("appId");
  }

  public String getId() {
    return getAppId();
  }

  public String getFirstInstalledVersion() {
    return get("firstInstalledVersion");
  }

  /** True while the installer's activation entry for the given installation id is pending. */
  public boolean hasLicense(String installationId) {
    // Pending ids are a newline-separated set under "activation.pending".
    return getSet("activation.pending").contains(installationId);
  }

  public void releaseLicense(String installationId) {
    Set<String> pending = getSet("activation.pending");
    pending.remove(installationId);
    putSet("activation.pending", pending);
  }

  /** The licence file may be deleted unless an administrator manages the licence. */
  public boolean canDelete() {
    // Boolean.getBoolean reads a JVM system property, not a setting:
    // -Deldanex.license.managed=true blocks deletion.
    return !Boolean.getBoolean("eldanex.license.managed");
  }

  // --- registration and licence key ---

  public String getLicenseKey() {
    return get("license.key");
  }

  public String getFirstName() {
    return get("registration.firstName");
  }

  public String getLastName() {
    return get("registration.lastName");
  }

  public String getEmail() {
    return get("registration.email");
  }

  public String firstName() {
    return getFirstName();
  }

  public String lastName() {
    return getLastName();
  }

  public String email() {
    return getEmail();
  }

  /** Whether usage may be recorded (the user can opt out). */
  public boolean isTelemetryEnabled() {
    return getBoolean("telemetry.enabled", true);
  }

  // --- account and trial ---

  /** The email of the signed-in account, or null when signed out. */
  public String getAccountEmail() {
    return get("account.email");
  }

  public void setAccountEmail(String email) {
    put("account.email", email);
  }

  public boolean isTrialDeactivated() {
    return getBoolean("trial.deactivated", false);
  }

  public void setTrialDeactivated(boolean deactivated) {
    put("trial.deactivated", deactivated);
  }

  // --- connections ---

  public int getStoredCount() {
    return getInt("connections.storedCount", 0);
  }

  public void setStoredCount(int count) {
    put("connections.storedCount", count);
  }

  /** True when the connection type with this store key was offered for import before. */
  public boolean contains(String importKey) {
    return getSet("import.knownTypes").contains(importKey);
  }

  public void add(String importKey) {
    Set<String> known = getSet("import.knownTypes");
    known.add(importKey);
    putSet("import.knownTypes", known);
  }

  public Boolean getSaveSession() {
    String value = get("saveSession");
    // Three states: null means never chosen, which differs from false.
    return value == null ? null : Boolean.valueOf(value);
  }

  // --- appearance and editors ---

  public DateFormatMode getDateFormat() {
    return getEnum("dateFormat", DateFormatMode.class, DateFormatMode.ISO);
  }

  public void setDateFormat(DateFormatMode mode) {
    // put stores toString, which for this enum is the constant name that getEnum reads back.
    put("dateFormat", mode);
  }

  public String getTimeZone() {
    String value = get("timeZone");
    return value == null ? "Local Time Zone" : value;
  }

  public void setTimeZone(String timeZone) {
    put("timeZone", timeZone);
  }

  public String getExperimentVariant(Experiment experiment) {
    String value = get("experiment." + experiment.name());
    return value == null ? "A" : value;
  }

  public String getEditorFontName() {
    return get("editorFont.name");
  }

  public void setEditorFontName(String name) {
    put("editorFont.name", name);
  }

  public int getEditorFontHeight() {
    // 0 means no height was chosen; getOptions then passes no font.
    return getInt("editorFont.height", 0);
  }

  public void setEditorFontHeight(int height) {
    put("editorFont.height", height);
  }

  public int getEditorFontStyle() {
    return getInt("editorFont.style", 0);
  }

  public void setEditorFontStyle(int style) {
    put("editorFont.style", style);
  }

  public int getTabWidth() {
    return getInt("tabWidth", 4);
  }

  public void setTabWidth(int width) {
    put("tabWidth", width);
  }

  public int getTabSize() {
    return getTabWidth();
  }

  public int getCacheSize() {
    return getInt("cacheSize", 4);
  }

  // --- collection views ---

  public CollectionView getDefaultCollectionView() {
    return getEnum("defaultCollectionView", CollectionView.class, CollectionView.TREE);
  }

  public void setDefaultCollectionView(CollectionView view) {
    // Stores name() rather than the enum: put would store toString, the label such as "Tree View",
    // which getEnum could not read back.
    put("defaultCollectionView", view == null ? null : view.name());
  }

  public Integer getMaxTableColumns() {
    return getInt("maxTableColumns", 100);
  }

  public void setMaxTableColumns(Integer columns) {
    // null removes the key, so the getter returns 100 again. The getter never returns null.
    put("maxTableColumns", columns);
  }

  public Integer getInitialPageSize() {
    return getInt("initialPageSize", 50);
  }

  public void setInitialPageSize(Integer size) {
    put("initialPageSize", size);
  }

  public Integer getInitialChildNodes() {
    return getInt("initialChildNodes", 50);
  }

  public void setInitialChildNodes(Integer count) {
    put("initialChildNodes", count);
  }

  /** True when collection tabs show their database; the listeners see it as "showDbInCollectionTabs". */
  public boolean isActive() {
    return isAlwaysShowDatabaseInTabs();
  }

  public boolean isAlwaysShowDatabaseInTabs() {
    return getBoolean("showDbInCollectionTabs", false);
  }

  public void setAlwaysShowDatabaseInTabs(boolean value) {
    put("showDbInCollectionTabs", value);
  }

  public boolean isAutoCompleteBrackets() {
    return getBoolean("autoCompleteBrackets", true);
  }

  public void setAutoCompleteBrackets(boolean value) {
    put("autoCompleteBrackets", value);
  }

  public boolean isAutoExpandFirstDocument() {
    return getBoolean("autoExpandFirstDocument", true);
  }

  public void setAutoExpandFirstDocument(boolean value) {
    put("autoExpandFirstDocument", value);
  }

  public boolean isMultipleTabsPerCollection() {
    return getBoolean("multipleTabsPerCollection", false);
  }

  public void setMultipleTabsPerCollection(boolean value) {
    put("multipleTabsPerCollection", value);
  }

  public boolean isOpenVisualQueryBuilderInNewTab() {
    return getBoolean("openVisualQueryBuilderInNewTab", false);
  }

  public void setOpenVisualQueryBuilderInNewTab(boolean value) {
    put("openVisualQueryBuilderInNewTab", value);
  }

  public boolean isShowAllEmbeddedFields() {
    return getBoolean("showAllEmbeddedFields", false);
  }

  public void setShowAllEmbeddedFields(boolean value) {
    put("showAllEmbeddedFields", value);
  }

  public boolean isShowRoles() {
    return getBoolean("showRoles", true);
  }

  public void setShowRoles(boolean value) {
    put("showRoles", value);
  }

  public boolean isShowStoredFunctions() {
    return getBoolean("showStoredFunctions", true);
  }

  public void setShowStoredFunctions(boolean value) {
    put("showStoredFunctions", value);
  }

  public boolean isShowUsers() {
    return getBoolean("showUsers", true);
  }

  public void setShowUsers(boolean value) {
    put("showUsers", value);
  }

  public boolean isSortKeysAlphabetically() {
    return getBoolean("sortKeysAlphabetically", false);
  }

  public boolean isTrackActiveTab() {
    return getBoolean("trackActiveTab", true);
  }

  public void setTrackActiveTab(boolean value) {
    put("trackActiveTab", value);
  }

  // --- collection history ---

  public boolean isCollectionHistoryEnabled() {
    return getBoolean("history.enabled", true);
  }

  public void setCollectionHistoryEnabled(boolean value) {
    put("history.enabled", value);
  }

  public boolean isRecordDeletesEnabled() {
    return getBoolean("history.recordDeletes", true);
  }

  public void setRecordDeletesEnabled(boolean value) {
    put("history.recordDeletes", value);
  }

  public boolean isRecordUpdatesEnabled() {
    return getBoolean("history.recordUpdates", true);
  }

  public void setRecordUpdatesEnabled(boolean value) {
    put("history.recordUpdates", value);
  }

  public boolean isPurgeByAgeEnabled() {
    return getBoolean("history.purgeByAge", false);
  }

  public void setPurgeByAgeEnabled(boolean value) {
    put("history.purgeByAge", value);
  }

  public boolean isPurgeBySizeEnabled() {
    return getBoolean("history.purgeBySize", false);
  }

  public void setPurgeBySizeEnabled(boolean value) {
    put("history.purgeBySize", value);
  }

  /** The serialized retention period, or null when none was chosen. */
  public String getPurgeAge() {
    return get("history.purgeAge");
  }

  public void setPurgeAge(String retentionPeriod) {
    put("history.purgeAge", retentionPeriod);
  }

  /** The serialized size limit, or null when none was chosen. */
  public String getPurgeSize() {
    return get("history.purgeSize");
  }

  public void setPurgeSize(String sizeLimit) {
    put("history.purgeSize", sizeLimit);
  }

  // --- AI helper ---

  public boolean isAiHelperEnabled() {
    return getBoolean("aiHelperEnabled", true);
  }

  public void setAiHelperEnabled(boolean value) {
    put("aiHelperEnabled", value);
  }

  /** The chosen AI service, stored as "aiHelperModel". */
  public AiProvider getAiProvider() {
    return getEnum("aiHelperModel", AiProvider.class, AiProvider.OPENAI);
  }

  public AiProvider getProvider() {
    return getAiProvider();
  }

  public AiProvider getSelectedModel() {
    return getAiProvider();
  }

  public void setAiProvider(AiProvider provider) {
    // name() throws NullPointerException for a null provider.
    put("aiHelperModel", provider.name());
  }

  public Temperature getSelectedTemperature() {
    return getEnum("aiHelperTemperature", Temperature.class, Temperature.MEDIUM);
  }

  public void setSelectedTemperature(Temperature temperature) {
    put("aiHelperTemperature", temperature.name());
  }

  public AiCredentials openAiCredentials() {
    return getCredentials("openAiSettings");
  }

  public void setOpenAiCredentials(AiCredentials credentials) {
    // The SecurePassword converter writes only an encrypted key; a key without a key-store key is
    // left out of the XML.
    put("openAiSettings", AI_XSTREAM.toXML(credentials));
  }

  public AiCredentials azureCredentials() {
    return getCredentials("azureAiSettings");
  }

  public void setAzureCredentials(AiCredentials credentials) {
    put("azureAiSettings", AI_XSTREAM.toXML(credentials));
  }

  /** The credentials are kept as XML; the key inside stays encrypted by the key store. */
  private static final XStream AI_XSTREAM = new XStream(new DomDriver());

  static {
    // fromXML accepts only these classes; stored XML naming any other type throws, and
    // getCredentials turns that into empty credentials.
    AI_XSTREAM.allowTypes(new Class[] {AiCredentials.class, SecurePassword.class});
    AI_XSTREAM.alias("aiCredentials", AiCredentials.class);
    SecurePassword.registerConverters(AI_XSTREAM);
  }

  private AiCredentials getCredentials(String key) {
    String xml = get(key);
    try {
      // A missing setting gives empty credentials, never null. Unreadable XML is logged and
      // treated the same way.
      return xml == null ? new AiCredentials(null, null, null) : (AiCredentials) AI_XSTREAM.fromXML(xml);
    } catch (RuntimeException e) {
      Logger.error(e, "Could not read the AI settings " + key);
      return new AiCredentials(null, null, null);
    }
  }

  // --- proxy ---

  /** The proxy of the program's own connections (not the database ones), or null for none. */
  public Proxy getProxy() {
    String host = get("proxyHost");
    // A disabled proxy, or an enabled one with a blank host, means no proxy.
    if (!getBoolean("proxyEnabled", false) || host == null || host.isBlank()) {
      return null;
    }
    // Only "SOCKS" (in any case) selects SOCKS; anything else, including unset, means HTTP. The
    // port defaults to 8080, and the host is left unresolved for whoever connects.
    Proxy.Type type = "SOCKS".equalsIgnoreCase(get("proxyProtocol")) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
    return new Proxy(type, InetSocketAddress.createUnresolved(host, getInt("proxyPort", 8080)));
  }

  /** True when the proxy asks for a user name and password. */
  public boolean hasProxySettings() {
    String user = get("proxyUser");
    // False whenever no proxy is in use, even if a user name is saved.
    return getProxy() != null && user != null && !user.isEmpty();
  }

  public ProxySettings getProxySettings() {
    String xml = get("proxyPassword");
    // The stored text is the XStream XML that setProxy writes for a SecurePassword.
    SecurePassword password = xml == null ? SecurePassword.empty() : (SecurePassword) AI_XSTREAM.fromXML(xml);
    // With no stored password this gives "", not null. The char array is wiped after new String
    // copies it.
    return new ProxySettings(getProxy(), get("proxyUser"), password.applyPassword(String::new));
  }

  // --- crash reports ---

  /**
   * Where crash reports are posted: the setting "crashReport.url", else the system property
   * "eldanex.crashReportUrl", else the local crash-report stand-in (stubs.CrashReportStandIn).
   */
  public String getCrashReportUrl() {
    String url = get("crashReport.url");
    return url != null ? url : System.getProperty("eldanex.crashReportUrl", "http://127.0.0.1:8471/crash-report");
  }

  // --- licence import and updates ---

  public void setLicenseKey(String key) {
    put("license.key", key);
  }

  public void setRegistration(String firstName, String lastName, String email) {
    put("registration.firstName", firstName);
    put("registration.lastName", lastName);
    put("registration.email", email);
  }

  /** An update setting (reminders, skipped version), or null. */
  public String getUpdateSetting(String name) {
    return get("updates." + name);
  }

  public void setUpdateSetting(String name, Object value) {
    put("updates." + name, value);
  }

  public boolean isTrialEndNoticeShown() {
    return getBoolean("trial.endNoticeShown", false);
  }

  public void setTrialEndNoticeShown(boolean shown) {
    put("trial.endNoticeShown", shown);
  }

  /** Base URL of the team-sharing service (setting "sharingServerUrl"); null when none is set. */
  public String getSharingServerUrl() {
    return get("sharingServerUrl");
  }

  // --- proxy settings page ---

  /** A saved field of the proxy settings: Enabled, Protocol, Host, Port or User; null when unset. */
  public String getProxyField(String name) {
    // For example "Port" reads "proxyPort"; the name is joined unchanged, so its case must match.
    return get("proxy" + name);
  }

  /** Saves the proxy of the program's own connections; the password is kept under the key store. */
  public void setProxy(boolean enabled, String protocol, String host, int port, String user, char[] password) {
    // Each put notifies listeners separately, so a listener may see the proxy only partly updated.
    put("proxyEnabled", enabled);
    put("proxyProtocol", protocol);
    put("proxyHost", host);
    put("proxyPort", port);
    put("proxyUser", user);
    // SecurePassword.of wipes a non-empty caller array. A null or empty password removes the
    // stored one.
    put("proxyPassword", password == null || password.length == 0 ? null : AI_XSTREAM.toXML(SecurePassword.of(password)));
  }

  // --- IntelliShell preferences ---

  /**
   * The shell the IntelliShell runs; until one is chosen, bundled mongosh, or the one on the PATH
   * when no shell is bundled.
   */
  public t3.utils.mongoshell.ShellConfig getShellConfig() {
    String kind = get("shell.kind");
    // Unset with no bundled shell means the shell on the PATH; unset with bundled shells falls
    // through to the bundled default.
    if (kind == null && !t3.utils.mongoshell.Shells.hasBundledShells()) {
      return t3.utils.mongoshell.Shells.fromPath();
    }
    if ("path".equals(kind)) {
      return t3.utils.mongoshell.Shells.fromPath();
    }
    if ("custom".equals(kind)) {
      return t3.utils.mongoshell.Shells.custom(get("shell.path"));
    }
    // "V50" selects V50. Every other value, including unset or unknown text, selects VSH.
    return t3.utils.mongoshell.Shells.bundled("V50".equals(kind)
        ? t3.utils.mongoshell.ShellVersion.V50 : t3.utils.mongoshell.ShellVersion.VSH);
  }

  public void setShellConfig(t3.utils.mongoshell.ShellConfig shell) {
    if (shell instanceof t3.utils.mongoshell.BundledShellConfig bundled) {
      // Stores the version's constant name, which getShellConfig reads back.
      put("shell.kind", bundled.getVersion().name());
    } else if (shell instanceof t3.utils.mongoshell.PathShellConfig) {
      put("shell.kind", "path");
    } else if (shell != null) {
      // Any other non-null config counts as custom; null changes nothing. "shell.path" stays when
      // switching away, but it is read only for "custom".
      put("shell.kind", "custom");
      put("shell.path", shell.getPath());
    }
  }

  public boolean isMongorcEnabled() {
    return getBoolean("shell.mongorc.enabled", false);
  }

  public String getMongorcPath() {
    String path = get("shell.mongorc.path");
    // "" when unset, never null.
    return path == null ? "" : path;
  }

  public void setMongorc(boolean enabled, String path) {
    put("shell.mongorc.enabled", enabled);
    put("shell.mongorc.path", path);
  }

  /** Whether new IntelliShell tabs run the default query; null when not chosen. */
  public Boolean getAutoQuery() {
    String value = get("shell.autoQuery");
    return value == null ? null : Boolean.valueOf(value);
  }

  public void setAutoQuery(Boolean value) {
    put("shell.autoQuery", value);
  }

  public boolean isQueryAssistDisabled() {
    return getBoolean("shell.queryAssistDisabled", false);
  }

  public void setQueryAssistDisabled(boolean disabled) {
    put("shell.queryAssistDisabled", disabled);
  }

  /** The colour theme chosen in the preferences; it applies from the next start. */
  public t3.utils.gui.theming.Theme getTheme() {
    String value = get("theme");
    try {
      // Unknown names fall back to LIGHT instead of failing.
      return value == null ? t3.utils.gui.theming.Theme.LIGHT : t3.utils.gui.theming.Theme.valueOf(value);
    } catch (IllegalArgumentException e) {
      return t3.utils.gui.theming.Theme.LIGHT;
    }
  }

  public void setTheme(t3.utils.gui.theming.Theme theme) {
    put("theme", theme == null ? null : theme.name());
  }

  public void setSortKeysAlphabetically(boolean sort) {
    put("sortKeysAlphabetically", sort);
  }

  /** The options documents views are built with: the editor font chosen in the preferences. */
  public t3.utils.viewer.DocumentView getOptions() {
    String name = getEditorFontName();
    // A font is used only when a name and a positive height are both saved; otherwise the view
    // gets null.
    return new t3.utils.viewer.DocumentView(name == null || getEditorFontHeight() <= 0 ? null
        : new org.eclipse.swt.graphics.FontData(name, getEditorFontHeight(), getEditorFontStyle()));
  }

  /** The label style of documents-view toolbars: labels beside the icons, or none. */
  public int getPreferences() {
    // Read from the toolbar settings, not from this store.
    return app.eldanex.gui.ToolbarSettings.isShowLabels() ? org.eclipse.swt.SWT.RIGHT : org.eclipse.swt.SWT.NONE;
  }
}
