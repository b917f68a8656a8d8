package t3.eldanex.gui.sidebar;

import java.time.Instant;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.sharing.client.InvitationService;
import app.sharing.folders.SharedFolderItem;
import app.sharing.folders.SharedFoldersPanel;
import app.sharing.folders.SharedFolderListModel;
import t3.sharing.data.SharingService;
import t3.utils.NamedThread;
import t3.utils.FeatureFlag;
import t3.utils.widgets.WidgetUtils;
import t3.utils.gui.Spinner;
import t3.utils.gui.SpinnerImage;
import t3.utils.gui.SpinnerFactory;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.esm.SidebarState;
import t3.utils.gui.icons.IconLoader;
import t3.utils.time.DateFormatter;

public class MyResourcesPane extends ResourcePane
{
	private final String paneSizeKey = "myResourcesPaneSize";
	
	// Team Sharing resources.
	
	SharedFoldersPanel resourceTree;

	protected Instant lastUpdated = Instant.now();
	protected String refreshTooltip = "";
	
	protected ToolItem refreshItem;
	protected ToolItem manageItem;

	private Spinner spinner;
	
	private Composite updatingPane;
	
	/**
	 * Kept as a field so that the same instance that is added can later be removed on dispose.
	 */
	final BiConsumer changeListener =
		(BiConsumer<SharedFolderItem, String>) this::onResourcesChanged;
	
	public MyResourcesPane(Composite parent, int style, AppWindow appWindow)
	{
		super(parent, style, appWindow);
		registerListeners();
	}

	/**
	 * Returns the title of this composite pane.
	 */

	@Override
	public String getTitle()
	{
		return "My resources";
	}
	
	@Override
	public void createToolbar()
	{
		ToolItem addItem = new ToolItem(toolBar, SWT.PUSH);
		addItem.setToolTipText("Add a new shared folder");
		addItem.setImage(IconLoader.getImage(IconName.TeamSharingAddFolder));
		addItem.addSelectionListener(new AddFolderListener(this));

		addSeparator();

		manageItem = new ToolItem(toolBar, SWT.PUSH);
		manageItem.setToolTipText("Manage members rights for the folder");
		manageItem.setImage(IconLoader.getImage(IconName.ManageAccessFolder));
		manageItem.addSelectionListener(new ManageAccessListener(this));
		manageItem.setEnabled(false);
		
		addSeparator();

		// add Refresh button
		refreshItem = new ToolItem(toolBar, SWT.PUSH);
		refreshItem.setToolTipText(refreshTooltip);
		refreshItem.setImage(IconLoader.getImage(IconName.Refresh));
		refreshItem.addSelectionListener(new RefreshListener(this));
		
		addSeparator();

		ToolItem helpItem = new ToolItem(toolBar, SWT.PUSH);
		helpItem.setToolTipText("New to Team Sharing? Click here to view the tutorial.");
		helpItem.setImage(IconLoader.getImage(IconName.Help));
		helpItem.addSelectionListener(new HelpListener(this));
	}

	/*
	 * Called when the shared resources change; a null folder and path mean a
	 * full refresh.
	 */
	
	private void onResourcesChanged(SharedFolderItem sharedFolder, final String path)
	{
        // Only the full-refresh notification (both arguments null) is handled; per-folder changes
        // are ignored.
        if (sharedFolder == null && path == null)
        {
			WidgetUtils.runOnUiThread(refreshItem, () ->
			{
		        // the refresh tooltip is only updated while Team Sharing is enabled
		        
		        if (!FeatureFlag.TEAM_SHARING.isEnabled())
		                return;
		
		        // lastUpdated starts as Instant.now() and is only ever reassigned, so this check
		        // always passes within this class.
		        if (lastUpdated != null)
		        {
		                lastUpdated = Instant.now();
		                refreshTooltip = "Refresh the My Resources pane\nLast updated: " + DateFormatter.format(lastUpdated);
		        }
		        
				refreshItem.setToolTipText(refreshTooltip);
		        Logger.debug("Server refreshed from the notification server.");
			});
        }
	}
	
	public final void refreshResources()
	{
        Display display = Display.getCurrent();

        // The updating pane is put on top before the spinner starts, so the tree stays hidden
        // during the refresh.
        stackLayout.topControl = updatingPane;  // hide resources tree
        getContentComposite().layout(true, true);

        spinner.start();

        long started = System.currentTimeMillis();

        if (FeatureFlag.TEAM_SHARING.isEnabled())
        {
                InvitationService.INSTANCE.retrieveInvitationsAndNotify();
                InvitationService.INSTANCE.retrieveQuickSharesAndNotify();
                // Marking the cache outdated makes the asynchronous fetch below load the folders
                // again instead of reusing the cache.
                SharingService.INSTANCE.setCacheOutdated();  // make sure the next call refetches the folders
                CompletableFuture.runAsync(SharingService.INSTANCE::getSharedFolders); // fire and forget      
        }
        else
        {
                resourceTree.showDisabledState();
        }

        // Updates the refresh tooltip timestamp right away instead of waiting for a server
        // notification.
        onResourcesChanged(null, null);  // notify self

        new NamedThread(() ->
        {
                // keep the updating pane visible for at least one second
                long elapsed = System.currentTimeMillis() - started;

                // The updating pane stays up for at least one second, e.g. a 300 ms refresh sleeps
                // 700 ms more, so it does not just flicker.
                if (elapsed < 1000)
                {
                        try
                        {
                                Thread.sleep(1000 - elapsed);
                        }
                        catch (InterruptedException e)
                        {
                                Logger.debug("refresh animation interrupted in My resource tree.");
                        }
                }

                // The UI update is sent back to the display thread, and skipped if the display has
                // already closed.
                if (display.isDisposed() == false)
                {
                        display.asyncExec(() ->
                        {
                                spinner.stop();
                                showUpdatingPane(false);
                        });
                }

        }, "refresh resource pane thread").start();
}
	
	public void registerListeners()
	{
		// Nothing is registered if the tree or its folder list does not exist yet.
		if (getResourceModel() != null)
		{
			getResourceModel().addChangeListener(changeListener);
			
			if (resourceTree != null)
			{
				// The listener is removed when the tree is disposed, so the model does not keep
				// calling into a dead pane.
				resourceTree.addDisposeListener(event ->
				{
					if (getResourceModel() != null)
						getResourceModel().removeChangeListener(changeListener);
				});
			}
		}
	}
		
	/**
	 * Creates and lays out the controls for the pane.
	 */

	@Override
	public void createControls()
	{
		// stack the updating pane and the tree so they can be swapped
		stackLayout = new StackLayout();
		if (getHostComposite() != null)
			getHostComposite().setLayout(stackLayout);
		
		createUpdatingPane(getHostComposite());
		createResourceTree(getHostComposite());
		// The tree starts on top; the updating pane is only brought forward during a refresh.
		showUpdatingPane(false);
	}
	
	/**
	 * Enables the Manage button when a folder is selected and sets its tooltip
	 * according to whether the user may manage the folder members.
	 */
	
	public void updateManageButton()
	{
		if (resourceTree != null)
		{
			SharedFolderItem sharedFolder = resourceTree.getSelectedFolder();
			manageItem.setEnabled(sharedFolder != null);
			// The tooltip says "View" only when a folder is selected that the user cannot manage;
			// otherwise it says "Manage".
			manageItem.setToolTipText(sharedFolder != null && sharedFolder.canManageMembers() == false ?
				"View members rights for the folder" : "Manage members rights for the folder");
		}
	}

	/**
	 * Builds the pane shown while the resources are being updated.
	 * 
	 * @param parent Composite with which to associate pane
	 */
	
	private void createUpdatingPane(Composite parent)
	{
		updatingPane = new Composite(parent, SWT.NONE);
		updatingPane.setLayout(LayoutBuilder.createCompact().build());
		updatingPane.setLayoutData(GridDataBuilder.create().setGrab(true, true).setAlignment(GridData.FILL, GridData.FILL).build());
		
		Composite panel = new Composite(updatingPane, SWT.NONE);
		panel.setLayout(LayoutBuilder.createCompact().spacing(0,0).margins(0, 8).build());
		panel.setLayoutData(GridDataBuilder.create().setGrab(true, true).setAlignment(GridData.FILL, GridData.CENTER).build());

		Composite spinnerPane = new Composite(panel, SWT.NONE);
		spinnerPane.setLayout(LayoutBuilder.createCompact().spacing(0, 0).build());
		spinnerPane.setLayoutData(GridDataBuilder.create().setGrab(true, false).setAlignment(SWT.CENTER, SWT.CENTER).build());

		spinner = SpinnerFactory.create(spinnerPane, SWT.NONE, SpinnerImage.Spinner16x16);

		Composite labelPane = new Composite(panel, SWT.NONE);
		labelPane.setLayout(LayoutBuilder.createCompact().spacing(0, 0).margins(0, 0).build());
		labelPane.setLayoutData(GridDataBuilder.create().setGrab(true, false).setAlignment(GridData.FILL, GridData.FILL).build());
		
		Label label = new Label(labelPane, SWT.WRAP);
		label.setText("Updating latest resources. This operation may take a few seconds.");
		label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).build());
	}
	
	/**
	 * Builds the shared folders tree.
	 * 
	 * @param parent Composite with which to associate the tree
	 */
	
	private void createResourceTree(Composite parent)
	{
		resourceTree = new SharedFoldersPanel(appWindow, parent, this::updateManageButton);
		// The backgrounds are set later on the UI thread, after the pane's other composites exist.
		resourceTree.getDisplay().asyncExec(() ->
		{
			WidgetUtils.setBackground(titleBar, Theme.getColor("primary-background"));
			WidgetUtils.setBackground(getHeaderComposite(), Theme.getColor("primary-background"));
			WidgetUtils.setBackground(bodyPane, Theme.getColor("primary-background"));
			WidgetUtils.setBackground(getFooterComposite(), Theme.getColor("primary-background"));
			WidgetUtils.setBackground(toolBar, Theme.getColor("primary-background"));

			WidgetUtils.setBackgroundFor(toolBar, Theme.getColor("primary-background"), new Class[] { ToolBar.class });
			
			WidgetUtils.setBackground(resourceTree, Theme.getColorOrDefault("primary-background",
				Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND)));
		});
		
		// let composite contain tree and still resize effectively
		resourceTree.setLayoutData(GridDataBuilder.create().setAlignment(GridData.FILL, GridData.FILL).setGrab(true, true).build());
	}
	
	/**
	 * Visual on this composite is only the tree OR the updating panel. Use
	 * this method to toggle which visual to show. Layout is triggered on the
	 * contentComposite.
	 * 
	 * @param show Whether to display the Update panel instead of the list
	 */
	
	private void showUpdatingPane(boolean show)
	{
		if (show)
			stackLayout.topControl = updatingPane;
		else
			stackLayout.topControl = resourceTree;
		
		if (WidgetUtils.isNullOrDisposed(getContentComposite()))
			return;
		
		getContentComposite().layout(true, true);
	}
	
	/**************************************************************************
	 *
	 * Properties.
	 * 
	 * 
	 *************************************************************************/

	public SharedFolderListModel getResourceModel()
	{
		if (resourceTree != null && resourceTree.getFolderList() != null)
			return resourceTree.getFolderList();
		
		return null;
	}

	/**
	 * Expanding, collapsing, or toggling the pane saves whether that pane is
	 * visible (enabled) in the UI or not to the ESM.
	 * 
	 * {@inheritDoc}
	 */
	
	@Override
	public void setVisible(boolean isVisible)
	{
		super.setVisible(isVisible);
		// Every visibility change is saved right away, so the shown state survives a restart.
		SidebarState.instance().setPaneShown(isVisible);
		SidebarState.instance().save();
	}

	@Override
	public int[] getSplitSizes()
	{
		// A saved size in the ESM takes priority; the base class's cached sizes are the fallback.
		return SidebarState.instance().settings().get(paneSizeKey, super.getSplitSizes());
	}

	/**
	 * Caches split pane sizes in the ESM.
	 */
	
	@Override
	public void setSplitSizes(int[] sizes)
	{
		super.setSplitSizes(sizes);
		// Sizes are saved on every call, which happens on each resize of the pane stack.
		SidebarState.instance().settings().put(paneSizeKey, sizes);
		SidebarState.instance().save();
	}
}
