/*
 * Builds the left sidebar: a collapse bar of toggle buttons beside a vertical splitter that holds
 * the connection tree above a stack of switchable panes (My resources and Operations). showPane
 * makes one pane the only visible child of the stack and restores that pane's cached split
 * weights, while hidePane maximizes the tree instead. Collapsing hides the whole splitter, and the
 * pane buttons then open their pane content in a PaneDialog flyover anchored to the collapse bar.
 * Resizes of the pane stack keep the Operations pane in view and store the current weights into
 * the visible pane. An operations-model listener reveals the Operations pane when operations are
 * added.
 */
package t3.eldanex.gui.sidebar;

import com.google.common.primitives.Ints;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Sash;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.ConnectionTreeView;
import t3.utils.Platform;
import t3.utils.FeatureFlag;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.SashComposite;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.TabContainer;
import t3.utils.operations.view.OperationsView;
import t3.utils.operations.view.OperationsEditor;
import t3.utils.operations.OperationsModel;
import t3.utils.esm.SidebarState;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;

public class ResourcesSidebar extends Composite
{
	private AppWindow appWindow;
	private boolean sidebarCollapsed;
	
	private Composite splitHost;
	private SashComposite splitter;
	private Sash splitterSash;
	private Composite navigationPanel;
	ConnectionTreeView treeView = null;
	
	private Composite treeHost;
	private Composite paneStack;
	private Composite resourceButtonsHost;
	
	private MyResourcesPane myResourcesPane;
	private OperationsPane operationsPane;

	private SidebarButton connectionsButton;
	private SidebarButton operationsButton;
	private SidebarButton resourcesButton;
	
	private CollapseToggleButton collapseButton;
	
	/**
	 * Creation order matters: the buttons and collapse bar come first, then the splitter children
	 * (tree before pane stack, which fixes their top and bottom positions), and only then the
	 * panes, the resize logic and the initial sharing state.
	 */
	public ResourcesSidebar(Composite parent, AppWindow appWindow)
	{
		super(parent, SWT.NONE);
		
		this.appWindow = appWindow;

		setLayout(LayoutBuilder.create().extendedMargins(8, 2, 8, 5).build());
		setLayoutData(GridDataBuilder.create().setAlignment(GridData.FILL, GridData.FILL).setGrab(true, true).build());
		
		splitHost = new Composite(this, SWT.NONE);
		splitHost.setLayout(LayoutBuilder.create().spacing(1, 1).margins(0, 0).numColumns(2).build());
		splitHost.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		
		// The border is painted only while expanded, so a collapsed sidebar shows just the
		// collapse bar.
		splitHost.addPaintListener(e ->
		{
			if (sidebarCollapsed == false)
				WidgetUtils.paintBorder
				(
					e.gc,
					splitHost,
					Theme.getColorOrDefault("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)),
					true, true, false, true
				);
		});

		// The collapse bar gets a fixed width hint of 36 px on Linux and 28 px elsewhere, and
		// grabs only vertical space.
		Composite collapseBar = new CollapseBar(splitHost, this::isSidebarCollapsed, SWT.NONE);
		collapseBar.setLayout(LayoutBuilder.create().margins(0, 0).extendedMargins(1, 0, 1, 1).build());
		collapseBar.setLayoutData(
			GridDataBuilder.createFilled().setGrab(false, true).setHint(Platform.isLinux() ? 36 : 28, SWT.DEFAULT).build());
		
		navigationPanel = new NavigationPanel(this, collapseBar, SWT.NONE);
		navigationPanel.setLayout(LayoutBuilder.create().build());
		navigationPanel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		
		navigationPanel.addPaintListener(e ->
		{
			if (sidebarCollapsed == false)
				WidgetUtils.paintBorder
				(
					e.gc,
					navigationPanel,
					Theme.getColorOrDefault("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)),
					false, false, false, true
				);
		});

		// Its pressed state follows the tree host's visibility. When the sidebar is collapsed, a
		// click opens the main host control in a flyover, and closing the flyover releases the
		// button.
		connectionsButton = new SidebarToggleButton(navigationPanel, "Open connections",
			() -> !WidgetUtils.isNullOrDisposed(treeHost) && treeHost.isVisible(),
			() ->
			{
				if (sidebarCollapsed)
				{
					new PaneDialog(appWindow.getShell(),
						(Composite) AppWindow.current().host().getControl(),
						collapseBar.getBounds(), ((GridLayout) getLayout()).marginBottom, () -> {
							connectionsButton.setPressed(false);
					}).open();
				}
			});
		
		// Every child of this host must be a SidebarButton, because refreshButtons casts each
		// child to that type.
		resourceButtonsHost = new Composite(collapseBar, SWT.NONE);
		resourceButtonsHost.setLayout(LayoutBuilder.create().margins(0, 0).build());
		resourceButtonsHost.setLayoutData(GridDataBuilder.createFilled().build());
		
		resourceButtonsHost.addPaintListener((e) ->
		{
			WidgetUtils.paintBorder
			(
				e.gc,
				resourceButtonsHost,
				Theme.getColorOrDefault("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)),
				false, false, false, true
			);
		});
		
		resourcesButton = new SidebarToggleButton(resourceButtonsHost, "My resources",
			() -> myResourcesPane != null ? myResourcesPane.isVisible() : false,
			() ->
			{
				if (sidebarCollapsed)
				{
					// if the sidebar is collapsed then display the flyover dialog
					new PaneDialog(appWindow.getShell(), myResourcesPane.getContentComposite(), collapseBar.getBounds(),
						((GridLayout) splitHost.getLayout()).marginBottom, () ->
						{
							resourcesButton.setPressed(false);
					}).open();
				}
				else
					togglePane(myResourcesPane);
		});
		
		operationsButton = new SidebarToggleButton(resourceButtonsHost, "Operations",
			() -> operationsPane != null ? operationsPane.isVisible() : false,
			() ->
			{
				if (sidebarCollapsed)
				{
					// if the sidebar is collapsed then display the flyover dialog
					new PaneDialog(appWindow.getShell(), operationsPane.getContentComposite(), collapseBar.getBounds(),
						((GridLayout) splitHost.getLayout()).marginBottom, () ->
						{
							operationsButton.setPressed(false);
					}).open();
				}
				else
					togglePane(operationsPane);
		});
		
		// The same button both collapses and expands, and it swaps its icon and tooltip in
		// expandSidebar and collapseSidebar.
		collapseButton = new CollapseToggleButton(collapseBar, IconLoader.getImage(IconName.PrevPage), "Collapse sidebar", () ->
		{
			if (sidebarCollapsed)
				expandSidebar();
			else
				collapseSidebar();
		});

		// The second border flag follows the collapsed state, so this border changes shape when
		// the sidebar collapses.
		collapseButton.addPaintListener(e ->
		{
			WidgetUtils.paintBorder
			(
				e.gc,
				collapseButton,
				Theme.getColorOrDefault("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)),
				false, sidebarCollapsed, false, true
			);
		});

		collapseBar.setBackground(Theme.getColor("primary-background"));
		
		splitter = new SashComposite(splitHost, SWT.NONE);
		splitter.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		splitter.setOrientation(SWT.VERTICAL);

		treeHost = new Composite(splitter, SWT.NONE);
		treeHost.setLayout(LayoutBuilder.create().extendedMargins(0, 0, Platform.isMac() ? 0 : 7, 0).build());
		treeHost.setLayoutData(GridDataBuilder.createFilled().setAlignment(GridData.FILL, GridData.FILL).setGrab(true, true).build());
		
		@SuppressWarnings("unused")
		ConnectionTreeView previousTreeView = this.treeView;
			
		this.treeView = ConnectionTreeView.create(treeHost, appWindow);
		treeView.getControl().setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		// Any resize of the connection tree triggers a full application layout refresh.
		treeView.getEventTarget().addListener(SWT.Resize, e -> appWindow.refreshLayout());

		// Children of the pane stack are compared against panes by equals in showPane and
		// hidePane, so every child must have GridData layout data.
		paneStack = new Composite(splitter, SWT.NONE);  // this holds the panes that switch: my resources, operations
		paneStack.setLayout(LayoutBuilder.create().build());
		paneStack.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		
		splitHost.layout(true, true);

		/*
		 * Instantiate the panes.
		 */

		if (resourcesButton != null)
		{
			addMyResourcesPane();
			
			// hiding the pane stores its visibility, so the saved state
			// is kept and restored afterwards
			boolean enabled = SidebarState.instance().isPaneShown();
			hidePane(myResourcesPane);
			SidebarState.instance().setPaneShown(enabled);
		}
		
		if (operationsButton != null)
		{
			// The Operations pane is created and then hidden at once, so at start the tree fills
			// the splitter.
			showOperationsPane();
			minimizeOperationsPane();

			// an operation added to the list reveals the pane
			int[] count = { OperationsModel.INSTANCE.getOperations().size() };
			// The count lives in a one-element array so the lambda can update it. The pane is
			// revealed only when the list has grown since the last event; removals just update the
			// stored count.
			Runnable onChange = () -> WidgetUtils.runOnUiThread(this, () ->
			{
				if (OperationsModel.INSTANCE.getOperations().size() > count[0])
					revealOperationsPane();
				count[0] = OperationsModel.INSTANCE.getOperations().size();
			});
			OperationsModel.INSTANCE.addListener(onChange);
			// Unregisters from the shared OperationsModel so it stops calling back into a disposed
			// sidebar.
			addDisposeListener(e -> OperationsModel.INSTANCE.removeListener(onChange));
		}

		paneStack.addListener(SWT.Resize, (e) ->
		{
			// Nothing is done until the application window reports it is ready.
			if (AppWindow.current() != null && AppWindow.current().isReady())
			{
				// The splitter's Sash is looked up on the first qualifying resize and cached. Its
				// mouse-up handler then forces a full splitter layout after each drag.
				if (splitterSash == null)
				{
					// called once only
					loop:
					for (Control c : splitter.getChildren())
					{
						if (c instanceof Sash)
						{
							splitterSash = (Sash) c;
							splitterSash.addListener(SWT.MouseUp, (ee) -> splitter.layout(true, true));
							break loop;
						}
					}
				}
	
				// reset operations sash if needed to keep it in view
				int paneHeight =
					resourceButtonsHost.getClientArea().height +
					collapseButton.getClientArea().height +
					operationsPane.getPreferredHeight() +
					WidgetUtils.toPixelsX(15);
				
				// The needed height adds the button host, the collapse button, the Operations
				// pane's preferred height and 15 px scaled by toPixelsX. Weights are reset only
				// when the stack is shorter than this.
				if (paneStack.getSize().y < paneHeight && splitter.getClientArea().height > 0)
				{
					// Converts the required pane height into a percentage of the splitter, e.g. a
					// 150 px need in a 500 px splitter gives w = 30 and weights {70, 30}. A
					// splitter height of zero skips this step.
					int w = paneHeight * 100 / splitter.getClientArea().height;
					
					// Clamps overflow: a 600 px need in a 500 px splitter gives 120, clamped to
					// 100, which yields weights {0, 100}.
					w = Math.min(w, 100);
					
					if (w >= 0)
						splitter.setWeights(new int[] { 100 - w, w});
				}
	
				// keep track of other pane sash size
				WidgetUtils.runOnUiThread(paneStack, () ->
				{
					// Each visible ResourcePane receives the splitter's current weights. For
					// MyResourcesPane this also saves them in the sidebar state.
					for (Control c : paneStack.getChildren())
					{
						if (c instanceof ResourcePane)
						{
							ResourcePane rp = (ResourcePane) c;
							if (rp.isVisible())
								rp.setSplitSizes(splitter.getWeights());
						}
					}
				});
			}
		});
		
		treeView.getLayoutHelper().applyLayout();

		paneStack.redraw();
		
		// Applies the Team Sharing flag once at startup without forcing, so the My resources pane
		// appears only if its saved state says it was shown.
		refreshSharingState(false);
	}
	
	/**************************************************************************
	 * Shows the My resources button only if the Team Sharing feature is
	 * enabled and updates the My Resources pane to match.
	 *************************************************************************/
	
	public void refreshSharingState(boolean forceHide)
	{
		// The button follows the flag even when the pane is missing or disposed.
		boolean enabled = FeatureFlag.TEAM_SHARING.isEnabled();
		resourcesButton.setVisible(enabled);

		if (WidgetUtils.isNullOrDisposed(myResourcesPane))
			return;

		boolean paneShown = myResourcesPane.getVisible();

		// A forced refresh shows the pane whenever sharing is enabled and hides it only if it is
		// shown while sharing is disabled. A hidden pane with sharing disabled is left alone.
		if (forceHide)
		{
			if (paneShown && !enabled)
				hidePane(myResourcesPane);
			else if (enabled)
				showPane(myResourcesPane);
		}
		else if (enabled)  // after sharing enabled, restore the My Resources pane to last visible state
		{
			boolean doShow = SidebarState.instance().isPaneShown();

			if (doShow)
				showPane(myResourcesPane);
		}
	}
	
	/**************************************************************************
	 *
	 * Properties.
	 * 
	 *************************************************************************/

	public Composite getNavigationPanel()
	{
		return navigationPanel;
	}

	/**************************************************************************
	 *
	 * Operations pane methods.
	 * 
	 *************************************************************************/
	
	/**
	 * Adds the Operations pane to the sidebar and shows its button.
	 */

	public void showOperationsPane()
	{
		// Does nothing while the window is locked or the splitter is disposed. Otherwise each call
		// builds a new OperationsPane in the stack, and clearing exclude lets the button take grid
		// space again.
		if (appWindow.isLocked() || splitter.isDisposed())
			return;
		
		operationsButton.setVisible(true);
		((GridData) operationsButton.getLayoutData()).exclude = false;
		operationsPane = new OperationsPane(paneStack, SWT.NONE, appWindow);
		splitter.layout(true, true);
	}

	/**
	 * Moves the Operations view out of the sidebar into its own tab.
	 */

	void openOperationsInWindow()
	{
		// If the content is currently hosted in a DetachableWindow, that window is closed before
		// the view moves into a tab.
		Composite op = operationsPane.getContentComposite();
		Composite parent = op.getParent();
		if (parent instanceof DetachableWindow)
			((DetachableWindow) parent).getWindow().close();

		// Excluding the hidden button from layout keeps it from leaving an empty slot in the bar.
		operationsButton.setVisible(false);
		((GridData) operationsButton.getLayoutData()).exclude = true;

		TabContainer folder = appWindow.getMainTabs().newContainer();
		ContentTab tab = appWindow.getMainTabs().createTab(folder, false);
		tab.setShowClose(true);
		tab.setText("Operations");

		// The tab's view starts with the sidebar splitter's current weights.
		tab.setControl(OperationsView.create(folder, appWindow, getSplitWeights(), false));
		appWindow.getMainTabs().selectTab(tab);
		tab.getContent().layout();

		appWindow.activate(getShell());

		layout(true, true);
		appWindow.refreshLayout();
	}
	
	public OperationsPane getOperationsPane()
	{
		return operationsPane;
	}

	public OperationsModel getOperationsContent()
	{
		return operationsPane.getOperationsContent();
	}
	
	public OperationsEditor getOperationsEditor()
	{
		return operationsPane.getOperationsEditor();
	}

	public Optional getOperationsSelection()
	{
		return operationsPane.getOperationsSelection();
	}
	
	public Optional getOperationsFolder()
	{
		return operationsPane.getOperationsFolder();
	}
	
	/**
	 * Converts the splitter's int weights into a boxed list.
	 */
	public List getSplitWeights()
	{
		return Arrays
			.stream(splitter.getWeights())
			.boxed()
			.collect(Collectors.toList());
	}
	
	/**
	 * Each list element must be a non-null number for Ints.toArray to build the weights.
	 */
	public void setSplitWeights(List lst)
	{
		splitter.setWeights(Ints.toArray(lst));
	}

	/**************************************************************************
	 * Left sidebar methods: collapsing, expanding, toggling.
	 *************************************************************************/

	public boolean isSidebarCollapsed()
	{
		return sidebarCollapsed;
	}
	
	public void toggleSidebar()
	{
		if (sidebarCollapsed)
			expandSidebar();
		else
			collapseSidebar();
	}
	
	/**************************************************************************
	 * Expands the left sidebar by making its splitter visible.
	 * The sidebar is a compound widget.
	 ************************************************************************/

	public void expandSidebar()
	{
		collapseButton.setImage(IconLoader.getImage(IconName.PrevPage));
		collapseButton.setToolTipText("Collapse sidebar");
		// Exclude is tied to visibility so a hidden splitter takes no grid space.
		splitter.setVisible(true);
		((GridData) splitter.getLayoutData()).exclude = !splitter.getVisible();
		sidebarCollapsed = false;
		appWindow.onSidebarExpanded();
		redraw();
		appWindow.refreshLayout();
	}

	/**************************************************************************
	 * Collapses the left sidebar by hiding its splitter.
	 * The sidebar is a compound widget.
	 *************************************************************************/

	public void collapseSidebar()
	{
		collapseButton.setImage(IconLoader.getImage(IconName.NextPage));
		collapseButton.setToolTipText("Expand sidebar");
		// The layout runs before the collapsed flag is set; the paint listeners read that flag
		// during the later redraw.
		splitter.setVisible(false);
		((GridData) splitter.getLayoutData()).exclude = !splitter.getVisible();
		layout(true, true);
		sidebarCollapsed = true;
		appWindow.onSidebarCollapsed();
		redraw();
		appWindow.refreshLayout();
	}

	/**************************************************************************
	 *
	 * Pane toggling methods.
	 * 
	 *************************************************************************/

	public void togglePane(ResourcePane pane)
	{
		// Decides by the pane's own visibility, so a pane hidden by other means is shown again on
		// the next toggle.
		if (pane.isVisible())
			hidePane(pane);
		else
			showPane(pane);
	}

	public void minimizeOperationsPane()
	{
		hidePane(operationsPane);
	}

	/**
	 * Hides the pane provided in method invocation. The search tree then
	 * takes up the entire splitter space.
	 */
	
	public void hidePane(ResourcePane pane)
	{
		// Silently ignored while the window is locked or modal, or once the splitter is disposed.
		if (appWindow.isLocked() || appWindow.isModal())
			return;
		
		if (WidgetUtils.isNullOrDisposed(splitter))
			return;
		
		for (Control c : paneStack.getChildren())
		{
			// Only the matching child is hidden and excluded; other panes keep their state.
			if (c.equals(pane))
			{
				c.setVisible(false);
				((GridData) c.getLayoutData()).exclude = true;
			}
		}
		
		operationsButton.setVisible(true);
		// Maximizing the tree host gives it the whole splitter while the pane stays hidden.
		splitter.setMaximizedControl(treeHost);

		if (WidgetUtils.isNullOrDisposed(splitHost))
            return;
		
		redraw();
		appWindow.refreshLayout();
	}
	
	public void hideOperationsPane()
	{
		// Hides both the button and the pane but does not maximize the tree.
		operationsButton.setVisible(false);
		((GridData) operationsButton.getLayoutData()).exclude = true;
		operationsPane.setVisible(false);
		redraw();
	}
	
	public void revealOperationsPane()
	{
		revealOperations(false);
	}
	
	/**
	 * Without force, nothing happens while operations are pending. With force, the editor is moved
	 * back into the pane's content composite before the pane is shown.
	 */
	public void revealOperations(boolean force)
	{
		if (appWindow.isLocked() || appWindow.isModal())
			return;

		if (WidgetUtils.isNullOrDisposed(splitter))
			return;
		
		if (force == false && hasPendingOperations())
			return;
		
		if (force)
			operationsPane.getOperationsEditor().setParent(operationsPane.getContentComposite());
		
		operationsButton.setVisible(true);
		((GridData) operationsButton.getLayoutData()).exclude = false;
		showPane(operationsPane);
	}

	/**
	 * Shows the pane provided in method parameter. Hides all of the other panes.
	 */
	
	public void showPane(ResourcePane pane)
	{
		// Ignored under the same lock, modal and disposed conditions as hidePane.
		if (appWindow.isLocked() || appWindow.isModal())
			return;

		if (WidgetUtils.isNullOrDisposed(splitter))
			return;

		// Clears any tree maximization left by hidePane so the stack gets space again.
		splitter.setMaximizedControl(null);
		paneStack.setVisible(true);

		for (Control c : paneStack.getChildren())
		{
			boolean isItPane = c.equals(pane);
			c.setVisible(isItPane);
			((GridData) c.getLayoutData()).exclude = !isItPane;
		}
		
		// load the pane's cached split sizes if available
		int[] sizes = pane.getSplitSizes();
		
		// A null result leaves the current weights unchanged.
		if (sizes != null)
			splitter.setWeights(sizes);
		
		// Showing any pane clears the Operations pane's pending flag.
		setOperationsFlag(false);

		redraw();
		appWindow.refreshLayout();
	}

	public SashComposite getSplitter()
	{
		return splitter;
	}
	
	/**
	 * Sets the pending-operations flag of the Operations pane.
	 */
	
	public void setOperationsFlag(boolean hasPending)
	{
		operationsPane.setOperationsFlag(hasPending);
	}
	
	/**
	 * Tells whether the Operations pane contains any pending (queued) operations.
	 */
	
	public boolean hasPendingOperations()
	{
		return operationsPane.hasPendingOperations();
	}

	public boolean isOperationsHidden()
	{
		return !operationsPane.isVisible();
	}

	public ConnectionTreeView getResourceTree()
	{
		return treeView;
	}

	/**
	 * Adds the My Resources pane to the sidebar.
	 */

	public void addMyResourcesPane()
	{
		if (appWindow.isLocked() || splitter.isDisposed())
			return;
		
		// Each call builds a new MyResourcesPane in the stack; the constructor calls this once.
		myResourcesPane = new MyResourcesPane(paneStack, SWT.NONE, appWindow);
		splitter.layout(true, true);
	}

	@Override
	public void redraw()
	{
		// Every show, hide, collapse and expand path ends here, so button pressed states and
		// layout are refreshed together with the repaint.
		super.redraw();
		refreshButtons();
		layout(true, true);
	}

	/**
	 * Refresh all sidebar toolbar buttons by calling their refresh() methods.
	 */

	private void refreshButtons()
	{
		// Each button re-reads its pressed state from the supplier it was built with.
		connectionsButton.refresh();
		for (Control c : resourceButtonsHost.getChildren())
			((SidebarButton) c).refresh();
		collapseButton.refresh();
	}
}
