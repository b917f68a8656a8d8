package t3.utils.gui.network;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.categorylinks.NamedItem;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The breadcrumb bar which shows the currently selected node in the
 * browse view as a set of links
 */
class BreadcrumbBar {
	private final Cursor waitCursor;
	private Label rootLabel;
	private Label middleLabel;
	private Label leafLabel;
	private Label firstSeparator;
	private Label secondSeparator;
	private Composite container;

	NamedItem rootItem;
	NamedItem parentItem;

	final BreadcrumbViewer owner;

	/**
	 * Constructor
	 *
	 * @param owner  The instance that owns this
	 * @param parent The parent that owns the the breadcrumb bar component
	 */
	public BreadcrumbBar(BreadcrumbViewer owner, Composite parent) {
		this.owner = owner;
		// This hand cursor is owned by the bar and is freed when the container is disposed; system
		// cursors set elsewhere are not disposed here.
		waitCursor = new Cursor(Display.getDefault(), SWT.CURSOR_HAND);

		buildLabels(parent);
	}

	//----------------------------- Layout ---------------------------------

	/**
	 * Lays out out labels and separators
	 *
	 * @param parent The parent that owns the breadcrumb bar
	 */
	private void buildLabels(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		// Five columns hold root, separator, middle, separator and leaf, in the order they are
		// created below.
		container.setLayout(LayoutBuilder.create().numColumns(5).equalWidth(false).build());
		container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

		//root label
		rootLabel = new Label(container, SWT.NONE);
		rootLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		rootLabel.setLayoutData(GridDataBuilder.createFilled().build());
		rootLabel.addMouseListener(new BreadcrumbParentClickListener(this));

		//separator
		firstSeparator = new Label(container, SWT.NONE);
		firstSeparator.setImage(IconLoader.getImage(IconName.BreadcrumbSeparator));
		firstSeparator.setLayoutData(GridDataBuilder.createFilled().build());

		//middle label
		middleLabel = new Label(container, SWT.NONE);
		middleLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		middleLabel.setLayoutData(GridDataBuilder.createFilled().build());
		middleLabel.addMouseListener(new BreadcrumbMiddleClickListener(this));

		//separator
		secondSeparator = new Label(container, SWT.NONE);
		secondSeparator.setImage(IconLoader.getImage(IconName.BreadcrumbSeparator));
		secondSeparator.setLayoutData(GridDataBuilder.createFilled().build());

		//leaf label
		leafLabel = new Label(container, SWT.NONE);
		leafLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		leafLabel.setLayoutData(GridDataBuilder.createFilled().build());

		container.addDisposeListener(disposeEvent -> {
			if (!waitCursor.isDisposed()) {
				waitCursor.dispose();
			}
		});
	}

	//----------------------------- Methods ---------------------------------

	/**
	 * Updates the label display on the breadcrumb bar for the given item
	 *
	 * @param selectedItem The item for which to set the new breadcrumb labels
	 */
	final void setPath(NamedItem selectedItem) {
		// Only three levels are shown: for a deeper item the labels show its grandparent, parent
		// and itself, and higher ancestors are dropped.
		if (selectedItem.hasParent()) {
			NamedItem middleItem = selectedItem.getParent();

			if (middleItem.hasParent()) {
				//have root, middle and leaf

				NamedItem rootItem = middleItem.getParent();
				rootLabel.setText(rootItem.getDisplayString());
				rootLabel.setCursor(waitCursor);
				firstSeparator.setVisible(true);
				middleLabel.setVisible(true);
				middleLabel.setText(middleItem.getDisplayString());
				middleLabel.setCursor(waitCursor);
				secondSeparator.setVisible(true);
				leafLabel.setVisible(true);
				leafLabel.setText(selectedItem.getDisplayString());

				this.rootItem = rootItem;
				parentItem = middleItem;
			} else {
				//have root and leaf
				rootLabel.setText(middleItem.getDisplayString());
				rootLabel.setCursor(waitCursor);
				firstSeparator.setVisible(true);
				middleLabel.setVisible(true);
				middleLabel.setText(selectedItem.getDisplayString());
				middleLabel.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
				secondSeparator.setVisible(false);
				leafLabel.setVisible(false);

				this.rootItem = middleItem;
				// parentItem is cleared so a middle-label click has no stale target when that
				// label shows the current item.
				parentItem = null;
			}
		} else {
			//have root only
			rootLabel.setText(selectedItem.getDisplayString());
			rootLabel.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
			firstSeparator.setVisible(false);
			middleLabel.setVisible(false);
			secondSeparator.setVisible(false);
			leafLabel.setVisible(false);

			this.rootItem = null;
			parentItem = null;
		}

		// Visibility and text changes alter label widths, so the container must lay out again or
		// the labels keep their old sizes.
		container.layout();
	}
}
