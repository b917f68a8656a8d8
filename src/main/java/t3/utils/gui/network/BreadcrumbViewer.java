package t3.utils.gui.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.categorylinks.NamedItem;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * A tree of items on the left and the page of the selected item on the right, with a Home link
 * and the breadcrumb bar of the selected item above. With nothing selected the home item's page
 * is shown.
 */
public class BreadcrumbViewer {
	final TreeViewer treeViewer;
	final BreadcrumbBar breadcrumbBar;
	final NamedItem homeItem;
	final HomeLink homeLink;
	final StackLayout stackLayout = new StackLayout();
	final Composite contentArea;
	private final Composite navigationArea;
	/**
	 * Called in the order added, before the breadcrumb and the page change.
	 */
	private final List<Consumer<NamedItem>> pageListeners = new ArrayList<>();
	/**
	 * Replaced by a copy in setItems, so later changes to the caller's list don't reach the tree.
	 */
	private List<NamedItem> items = new ArrayList<>();

	public BreadcrumbViewer(Composite parent, NamedItem homeItem, String homeText) {
		this.homeItem = homeItem;
		Composite body = new Composite(parent, SWT.NONE);
		body.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).build());
		body.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

		Composite header = new Composite(body, SWT.NONE);
		header.setLayout(LayoutBuilder.create().setNumColumns(2).setEqualWidth(false).setMargins(0, 0).build());
		header.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setSpan(2, 1).build());
		homeLink = new HomeLink(header, homeText);
		homeLink.addMouseListener(new BreadcrumbRootClickListener(this));
		breadcrumbBar = new BreadcrumbBar(this, header);

		navigationArea = new Composite(body, SWT.NONE);
		navigationArea.setLayout(LayoutBuilder.create().setSpacing(0, 5).setMargins(0, 0).build());
		// The tree column has a 180-pixel width hint and doesn't grab width; the page column takes
		// the rest.
		navigationArea.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(false, true).setHint(180, SWT.DEFAULT).build());
		treeViewer = new TreeViewer(navigationArea, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		treeViewer.getTree().setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
		treeViewer.setContentProvider(new ItemContentProvider());
		treeViewer.setLabelProvider(new BreadcrumbLabelProvider());
		treeViewer.addSelectionChangedListener(e -> {
			Object selected = ((IStructuredSelection) e.getSelection()).getFirstElement();
			// An empty selection shows the home item's page.
			show(selected == null ? homeItem : (NamedItem) selected);
		});

		contentArea = new Composite(body, SWT.NONE);
		contentArea.setLayout(stackLayout);
		contentArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
	}

	/** The items of the tree (each knows its parent); the home item is not among them. */
	public void setItems(List<NamedItem> items) {
		this.items = new ArrayList<>(items);
		treeViewer.setInput(this.items);
		// Every level is expanded, so the whole tree is visible at once.
		treeViewer.expandAll();
	}

	/** Where the pages are built: each page's control must be a direct child of it. */
	public Composite getContentArea() {
		return contentArea;
	}

	/** The column of the tree, for controls above it. */
	public Composite getNavigationArea() {
		return navigationArea;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/** Called with the item whose page is shown, each time the tree selection changes. */
	public void addPageListener(Consumer<NamedItem> listener) {
		pageListeners.add(listener);
	}

	/** Selects the item in the tree (null: the home item) and shows its page. */
	public void select(NamedItem item) {
		if (item == null || item == homeItem) {
			// Clearing the selection fires the listener with nothing selected, which shows the
			// home page.
			treeViewer.setSelection(null);
		} else {
			// true reveals the item, scrolling the tree to it.
			treeViewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(item), true);
		}
	}

	private void show(NamedItem item) {
		if (item != homeItem) {
			// Any page but home resets the Home link to its default colours.
			homeLink.setColors(null, null);
		}
		for (Consumer<NamedItem> listener : pageListeners) {
			listener.accept(item);
		}
		breadcrumbBar.setPath(item);
		// StackLayout shows only a direct child of contentArea. The item's page must already be
		// created and have a control.
		stackLayout.topControl = item.getPage().getControl();
		contentArea.layout();
	}

	private class ItemContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object input) {
			// The roots are the items without a parent.
			return items.stream().filter(item -> !item.hasParent()).toArray();
		}

		@Override
		public Object[] getChildren(Object parent) {
			// Each call scans every item, and hasChildren runs the same scan.
			return items.stream().filter(item -> Objects.equals(item.getParent(), parent)).toArray();
		}

		@Override
		public Object getParent(Object element) {
			return ((NamedItem) element).getParent();
		}

		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}
}
