/*
 * Builds a settings panel of three groups: a choice of shell among four radios (bundled mongosh,
 * bundled legacy mongo, an executable found on PATH, or a custom executable path), an optional
 * mongorc.js file, and two defaults for new shell tabs. Listener classes in this package read and
 * change the package-private widgets, sharing setCustomPathEnabled and updateItemImage with this
 * class. Version labels of the bundled radios are filled in by worker threads that pass the text
 * back to the UI thread. Callers load a ShellConfig with setSelectedShell and read the choice with
 * getSelectedShell; other setters and getters skip disposed widgets.
 */
package t3.utils.connman.shell;

import com.google.common.base.Strings;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.core.ShellVersionQuery;
import t3.utils.TriStateBoolean;
import t3.utils.NamedThread;
import t3.utils.Platform;
import t3.utils.connman.version.ServerVersion;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.mongoshell.BundledShellConfig;
import t3.utils.mongoshell.CustomShellConfig;
import t3.utils.mongoshell.PathShellConfig;
import t3.utils.mongoshell.ShellConfig;
import t3.utils.mongoshell.ShellVersion;
import t3.utils.mongoshell.Shells;
import t3.utils.widgets.TriStateCheckbox;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.GridDataBuilder;

public class MongoShellPanel extends Composite {
	
	Button mongoshButton;
	/**
	 * Fixed shell types the mongosh and mongo radios stand for; getSelectedShell,
	 * getSelectedShellType and the version queries all use these two values.
	 */
	private final ShellVersion mongoshType = ShellVersion.VSH;
	Button mongoButton;
	private final ShellVersion mongoType = ShellVersion.V50;
	Button usePathButton;
	Button customPathButton;
	/**
	 * Created in createShellGroup; setCustomPathEnabled toggles this toolbar and refreshes the
	 * item's image.
	 */
	private ToolItem customPathPickerItem;
	private ToolBar customPathToolBar;
	ToolBar mongorcPickerToolBar;
	Text customPathText;
	Text mongorcText;
	Button mongorcButton;
	private Button disableQueryAssistButton;
	private TriStateCheckbox autoQueryCheckbox;
	/**
	 * Created only when no shells are bundled, so these two stay null otherwise and setEnabled
	 * checks them before use.
	 */
	private ToolBar mongoshWarningToolBar;
	private ToolBar mongoWarningToolBar;
	private ToolBar pathWarningToolBar;

	
	/**
	 * All widgets exist once the constructor returns, but the two version queries it starts finish
	 * later and relabel the bundled radios.
	 */
	public MongoShellPanel(Composite parent) {
		super(parent, SWT.NONE);
		init();
	}
	
	private void init() {
		setLayout(LayoutBuilder.create()
				.build());
		setLayoutData(GridDataBuilder.createFilled()
				.align(4,4)
				.grab(true, true)
				.build());
		
		// The groups are laid out top to bottom in the order they are created here.
		createShellGroup();
		createMongorcGroup();
		createAutoQueryGroup();
	}

	private void createAutoQueryGroup() {
		Composite autoQueryGroup = new Composite(this, SWT.NONE);
		autoQueryGroup.setLayout(LayoutBuilder.create()
				.margins(5,5)
				.spacing(0, 20)
				.build());
		autoQueryGroup.setLayoutData(GridDataBuilder.createFilled()
				.grab(true, false)
				.build());
		
		// The tri-state widget lets setAutoQuery and getAutoQuery carry a Boolean rather than a
		// plain boolean.
		autoQueryCheckbox = new TriStateCheckbox(autoQueryGroup);
		autoQueryCheckbox.getButton().setText("Automatically execute the default query when opening a new IntelliShell tab");
		
		disableQueryAssistButton = new Button(autoQueryGroup, SWT.CHECK);
		disableQueryAssistButton.setText("Disable Query Assist by default for new IntelliShell tabs");
	}
	
	/**
	 * Four-column grid: the checkbox spans the whole row, the path text spans three columns and
	 * the picker toolbar takes the last one.
	 */
	private void createMongorcGroup() {
		Composite mongorcGroup = new Composite(this, SWT.NONE);
		mongorcGroup.setLayout(LayoutBuilder.create()
				.margins(5,5)
				.spacing(5, 10)
				.numColumns(4)
				.build());
		mongorcGroup.setLayoutData(GridDataBuilder.createFilled()
				.grab(true, false)
				.build());
		
		mongorcButton = new Button(mongorcGroup, SWT.CHECK);
		mongorcButton.setLayoutData(GridDataBuilder.create()
				.span(4, 1)
				.build());
		mongorcButton.setText("Use the following mongorc.js file");
		
		mongorcText = WidgetFactory.TEXT.create(mongorcGroup);
		mongorcText.setLayoutData(GridDataBuilder.createFilled()
				.grab(true, false)
				.span(3,1)
				.build());
		
		mongorcPickerToolBar = WidgetFactory.TOOLBAR.create(mongorcGroup);
		mongorcPickerToolBar.setLayoutData(GridDataBuilder.createFilled()
				.build());
		final ToolItem pickerItem = new ToolItem(mongorcPickerToolBar, SWT.PUSH);
		pickerItem.setImage(IconLoader.getImage(IconName.FilePicker));
		pickerItem.addSelectionListener(new MongorcPickerListener(this));
		// Starts disabled to match the unticked checkbox set below; MongorcButtonListener toggles
		// the text and toolbar together afterwards.
		mongorcPickerToolBar.setEnabled(false);

		
		mongorcButton.addSelectionListener(new MongorcButtonListener(this, pickerItem));

		
		mongorcButton.setSelection(false);
		mongorcText.setEnabled(false);
		
		// ToolItem.isEnabled also reflects its toolbar, so with the toolbar disabled above, Linux
		// shows the greyed picker from the start.
		updateItemImage(pickerItem);
	}

	/**
	 * Four-column grid. Without bundled shells each bundled radio is disabled and shares its row
	 * with a help icon spanning the other three columns; with them the radio spans the row alone
	 * with a top indent of 7 pixels on Linux and 2 elsewhere.
	 */
	private void createShellGroup() {
		Composite shellGroup = new Composite(this, SWT.NONE);
		shellGroup.setLayout(LayoutBuilder.create()
				.margins(5,5)
				.spacing(2, 5)
				.numColumns(4)
				.build());
		shellGroup.setLayoutData(GridDataBuilder.createFilled()
				.grab(true, false)
				.build());
		
		mongoshButton = new Button(shellGroup, SWT.RADIO);
		mongoshButton.setText(describeShell("mongosh", ""));
		// The label first has no version text; the query thread started here replaces it once the
		// version is known.
		refreshMongoshVersion();
		mongoshButton.addSelectionListener(new MongoshSelectListener(this));
		mongoshButton.setLayoutData(GridDataBuilder.create()
				.span(4, 1)
				.build());
		// Computed once and reused for both bundled radios and for the PATH radio's layout.
		boolean noShellBundled = ! Shells.hasBundledShells();
		if (noShellBundled) {
			mongoshButton.setEnabled(false);
			mongoshButton.setLayoutData(GridDataBuilder.create()
					.span(1, 1)
					.build());
			mongoshWarningToolBar = WidgetUtils.createHelpIcon(shellGroup, "This option is only available in versions of Studio 3T with bundled MongoDB Shells.", 200);
			mongoshWarningToolBar.setLayoutData(GridDataBuilder.createFilled()
					.align(SWT.LEFT, SWT.CENTER)
					.span(3, 1)
					.grab(false, false)
					.build());
		} else {
			int topMargin = Platform.isLinux() ? 7 : 2;
			mongoshButton.setLayoutData(GridDataBuilder.create()
					.indent(0, topMargin)
					.span(4, 1)
					.build());
		}
		
		mongoButton = new Button(shellGroup, SWT.RADIO);
		mongoButton.setText(describeShell("mongo", ""));
		refreshMongoVersion();
		mongoButton.addSelectionListener(new MongoSelectListener(this));
		if (noShellBundled) {
			mongoButton.setEnabled(false);
			mongoButton.setLayoutData(GridDataBuilder.create()
					.span(1, 1)
					.build());
			mongoWarningToolBar = WidgetUtils.createHelpIcon(shellGroup, "This option is only available in versions of Studio 3T with bundled MongoDB Shells.", 200);
			mongoWarningToolBar.setLayoutData(GridDataBuilder.createFilled()
					.align(SWT.LEFT, SWT.CENTER)
					.span(3, 1)
					.grab(false, false)
					.build());
		} else {
			int topMargin = Platform.isLinux() ? 7 : 2;
			mongoButton.setLayoutData(GridDataBuilder.create()
					.indent(0, topMargin)
					.span(4, 1)
					.build());
		}
		
		usePathButton = new Button(shellGroup, SWT.RADIO);
		if (noShellBundled) {
			// A negative top indent lifts the PATH radio by 7 pixels on Linux or 2 elsewhere, only
			// in the layout without bundled shells.
			int topMargin = Platform.isLinux() ? -7 : -2;
			usePathButton.setLayoutData(GridDataBuilder.create()
					.indent(0, topMargin)
					.span(2, 1)
					.build());
		}
		else {
			// Spans two of the four columns; the help icon created next takes the third cell, so
			// the custom radio wraps to a new row.
			usePathButton.setLayoutData(GridDataBuilder.create()
					.span(2, 1)
					.build());
		}
		usePathButton.setText("Use the 'mongo' or 'mongosh' executable found on the 'PATH' environment variable");
		usePathButton.addSelectionListener(new DisableCustomPathListener(this));
		
		pathWarningToolBar = WidgetUtils.createHelpIcon(shellGroup, "This option will look for a 'mongo' executable defined in the system PATH. If not found, it will look for a 'mongosh' executable instead.", 200);
		if (noShellBundled && Platform.isLinux()) {
			pathWarningToolBar.setLayoutData(GridDataBuilder.createFilled()
					.indent(0, -5)
					.build());
		}
		
		customPathButton = new Button(shellGroup, SWT.RADIO);
		customPathButton.setLayoutData(GridDataBuilder.create()
				.span(4, 1)
				.build());
		customPathButton.setText("Use the following 'mongo' or 'mongosh' (starting from 1.1.1) executable:");
		
		// Nested two-column grid holding the path text and its picker, spanning the full row under
		// the custom radio.
		Composite customPathPanel = new Composite(shellGroup, SWT.NONE);
		int marginTop = Platform.isLinux() ? 7 : 2;
		customPathPanel.setLayout(LayoutBuilder.create()
				.margins(0, marginTop)
				.spacing(5, -1)
				.numColumns(2)
				.build());
		customPathPanel.setLayoutData(GridDataBuilder.createFilled()
				.span(4, 1)
				.grab(true, false)
				.build());
		
		customPathText = WidgetFactory.TEXT.create(customPathPanel);
		customPathText.setLayoutData(GridDataBuilder.createFilled()
				.grab(true, false)
				.build());
		// Starts disabled; the custom radio's listener, setSelectedShell and setEnabled are what
		// turn it on.
		customPathText.setEnabled(false);

		customPathButton.addSelectionListener(new EnableCustomPathListener(this));
		
		customPathToolBar = WidgetFactory.TOOLBAR.create(customPathPanel);
		customPathToolBar.setLayoutData(GridDataBuilder.createFilled()
				.build());
		customPathPickerItem = new ToolItem(customPathToolBar, SWT.PUSH);
		customPathPickerItem.setImage(IconLoader.getImage(IconName.FilePicker));
		customPathPickerItem.addSelectionListener(new CustomPathPickerListener(this));
		customPathToolBar.setEnabled(false);
	}
	
	/**
	 * For version "version 1.2.3" only the first "version " is removed, giving "(ver. 1.2.3) "
	 * before the fixed suffix; a null or empty version adds nothing.
	 */
	private String describeShell(String shell, String version) {
		StringBuilder description = new StringBuilder();
		description.append("Use the '")
		.append(shell)
		.append("' executable ")
		.append(Strings.isNullOrEmpty(version) ? "" : "(ver. " + version.replaceFirst("version ", "") + ") ")
		.append("bundled with Studio 3T");
		return description.toString();
	}
	
	/**
	 * Leaves the custom radio's own selection alone; only the text, the picker toolbar and, on
	 * Linux, the picker image follow the flag.
	 */
	final void setCustomPathEnabled(boolean enabled) {
		customPathText.setEnabled(enabled);
		customPathToolBar.setEnabled(enabled);
		updateItemImage(customPathPickerItem);
	}
	
	// On Linux, a disabled picker item gets a greyed-out copy of its image.
	final void updateItemImage(ToolItem item) {
		if (Platform.isLinux()) {
			// An item without an image gets the normal icon instead of a disabled copy.
			if (item.isEnabled() || item.getImage() == null) {
				item.setImage(IconLoader.getImage(IconName.FilePicker));
			} else {
				item.setImage(WidgetUtils.toDisabledImage(item.getImage()));
			}
		}
	}
	
	/**
	 * The version query runs inside the started NamedThread. The label update goes back
	 * through WidgetUtils.runOnUiThread because SWT widgets may only be touched on the UI thread.
	 */
	final void refreshMongoVersion() {
		NamedThread t = new NamedThread(() -> {
			final String version = queryShellVersion(mongoType);
			
			WidgetUtils.runOnUiThread(() -> {
				updateVersionLabel("mongo", version);
			});
		}, "IntelliShellPreferences::updateMongoVersion");
		t.start();
	}
	
	/**
	 * Same flow as refreshMongoVersion, but for the mongosh type and label, under its own thread
	 * name.
	 */
	final void refreshMongoshVersion() {
		NamedThread t = new NamedThread(new Runnable() {
			@Override
			public void run() {
				final String version = queryShellVersion(mongoshType);
				
				WidgetUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateVersionLabel("mongosh", version);
					}
				});
			}
		}, "IntelliShellPreferences::updateMongoshVersion");
		t.start();
	}
	
	/**
	 * Any exception while locating or querying the bundled shell is logged at debug level and
	 * yields null, which describeShell shows as no version text.
	 */
	private String queryShellVersion(ShellVersion shell) {
		ServerVersion version = null;
		try {
			version = ShellVersionQuery.forShell(Shells.bundled(shell)).getServerVersion();
		} catch(Exception e) {
			Logger.debug(e);
		}
		return version == null ? null : version.toVersionString();
	}
	
	/**
	 * Returns the mongosh type whenever the legacy radio is not selected, including when the PATH
	 * or custom radio is chosen.
	 */
	public ShellVersion getSelectedShellType() {
		if(mongoButton.getSelection())
			return mongoType;
		else
			return mongoshType;
	}
	
	/**
	 * clearSelection runs first because setting a radio in code does not deselect its siblings. A
	 * bundled config picks by its legacy flag, and any other config, or null, falls back to
	 * mongosh. The custom case enables the inputs before writing the path.
	 */
	public void setSelectedShell(ShellConfig shell) {
		clearSelection();
		
		if(shell instanceof BundledShellConfig) {
			BundledShellConfig baseVersion = (BundledShellConfig)shell;
			if(baseVersion.isLegacyShell())
				mongoButton.setSelection(true);
			else
				mongoshButton.setSelection(true);
		}
		else if(shell instanceof PathShellConfig) {
			usePathButton.setSelection(true);
		}
		else if(shell instanceof CustomShellConfig) {
			customPathButton.setSelection(true);
			setCustomPathEnabled(true);
			customPathText.setText(shell.getPath());
		}
		else {
			mongoshButton.setSelection(true);
		}
	}

	/**
	 * Also empties the custom path and disables its inputs, so a later non-custom choice leaves no
	 * stale path behind.
	 */
	private void clearSelection() {
		mongoButton.setSelection(false);
		mongoshButton.setSelection(false);
		usePathButton.setSelection(false);
		customPathButton.setSelection(false);
		mongoshButton.setSelection(false);
		customPathText.setText("");
		setCustomPathEnabled(false);
	}
	
	/**
	 * Checked in the order mongo, mongosh, PATH, custom, and the first selected radio wins; with
	 * none selected the result is null. The custom path is passed as typed, even when empty.
	 */
	public ShellConfig getSelectedShell() {
		if(mongoButton.getSelection())
			return Shells.bundled(mongoType);
		else if(mongoshButton.getSelection())
			return Shells.bundled(mongoshType);
		else if(usePathButton.getSelection())
			return Shells.fromPath();
		else if(customPathButton.getSelection())
			return Shells.custom(customPathText.getText());
		return null;
	}
	
	/**
	 * Ignored once the checkbox is disposed.
	 */
	public void setAutoQuery(Boolean value) {
		if (!WidgetUtils.isNullOrDisposed(autoQueryCheckbox))
			autoQueryCheckbox.setValue(TriStateBoolean.fromBoolean(value));
	}
	
	/**
	 * Returns null once the checkbox is disposed.
	 */
	public Boolean getAutoQuery() {
		if(!WidgetUtils.isNullOrDisposed(autoQueryCheckbox))
			return autoQueryCheckbox.getValue().toBoolean();
		return null;
	}
	
	public void setQueryAssistDisabled(boolean disabled) {
		if(!WidgetUtils.isNullOrDisposed(disableQueryAssistButton))
			disableQueryAssistButton.setSelection(disabled);
	}
	
	/**
	 * Inverts the 'disable' checkbox, and reports enabled once that checkbox is disposed.
	 */
	public boolean isQueryAssistEnabled() {
		if(!WidgetUtils.isNullOrDisposed(disableQueryAssistButton))
			return !disableQueryAssistButton.getSelection();
		return true;
	}
	
	/**
	 * Text and picker are enabled only if the box is ticked and the panel itself is enabled, so
	 * ticking it on a disabled panel leaves them disabled.
	 */
	public void setMongorcEnabled(boolean enabled) {
		if(! WidgetUtils.isNullOrDisposed(mongorcButton)) {
			mongorcButton.setSelection(enabled);
			mongorcText.setEnabled(mongorcButton.getSelection() && isEnabled());
			mongorcPickerToolBar.setEnabled(mongorcButton.getSelection() && isEnabled());
		}
	}
	
	public void setMongorcPath(String path) {
		if(! WidgetUtils.isNullOrDisposed(mongorcText)) {

			mongorcText.setText(path);
		}
	}
	
	public String getMongorcPath() {
		return WidgetUtils.isNullOrDisposed(mongorcText) ? null : mongorcText.getText();
	}
	
	/**
	 * True only when the box is ticked and the path is non-empty; disposed widgets count as not
	 * configured.
	 */
	public boolean isMongorcConfigured() {
		return !WidgetUtils.isNullOrDisposed(mongorcButton) && !WidgetUtils.isNullOrDisposed(mongorcText)
			&& mongorcButton.getSelection() && ! Strings.isNullOrEmpty(getMongorcPath());
	}

	/**
	 * Runs on the UI thread and rechecks disposal because the panel may close before the worker
	 * thread finishes. The shell group is laid out again, including its children, so the longer
	 * label gets room.
	 */
	private void updateVersionLabel(String shell, String version) {
		if(! WidgetUtils.isNullOrDisposed(MongoShellPanel.this)) 	{
			if(shell.equals("mongosh") && !WidgetUtils.isNullOrDisposed(mongoshButton)) 	{
				mongoshButton.setText(describeShell(shell, version));
			} else if (shell.equals("mongo") && !WidgetUtils.isNullOrDisposed(mongoButton)) {
				mongoButton.setText(describeShell(shell, version));
			}
			mongoButton.getParent().layout(true, true);
		}
	}
	
	/**
	 * Bundled radios stay disabled without bundled shells, whatever the flag. Custom-path and
	 * mongorc inputs follow both the flag and their own radio or checkbox, so enabling the panel
	 * again turns them back on only where selected.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		boolean shellAvailable = Shells.hasBundledShells();
		mongoshButton.setEnabled(shellAvailable && enabled);
		mongoButton.setEnabled(shellAvailable && enabled);
		customPathButton.setEnabled(enabled);
		setCustomPathEnabled(customPathButton.getSelection() && enabled);
		usePathButton.setEnabled(enabled);
		
		mongorcButton.setEnabled(enabled);
		mongorcText.setEnabled(mongorcButton.getSelection() && enabled);
		mongorcPickerToolBar.setEnabled(mongorcButton.getSelection() && enabled);
		
		autoQueryCheckbox.getButton().setEnabled(enabled);
		disableQueryAssistButton.setEnabled(enabled);
		
		// Each help toolbar's items are toggled along with the toolbar itself.
		if (mongoshWarningToolBar != null) {
			mongoshWarningToolBar.setEnabled(enabled);
			Arrays.stream(mongoshWarningToolBar.getItems()).forEach(item -> item.setEnabled(enabled));
		}
		if (mongoWarningToolBar != null) {
			mongoWarningToolBar.setEnabled(enabled);
			Arrays.stream(mongoWarningToolBar.getItems()).forEach(item -> item.setEnabled(enabled));
		}
		pathWarningToolBar.setEnabled(enabled);
		Arrays.stream(pathWarningToolBar.getItems()).forEach(item -> item.setEnabled(enabled));
	}
}
