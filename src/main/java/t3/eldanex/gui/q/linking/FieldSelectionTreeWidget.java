/*
 * Checkbox tree of a document's fields, with a filter box and "Select all" and "Deselect all"
 * buttons above it. A stack first shows a loading spinner while a background thread registers
 * nodes with FieldCheckStates, then switches to the tree on the UI thread. The filter marks
 * matching nodes and their ancestors and refreshes the viewer. The content provider, filter, label
 * provider and toolbar listeners all receive this widget and can reach its package-visible
 * document, filterActive and selectionManager. populate sets the tree input only once.
 */
package t3.eldanex.gui.q.linking;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Stack;
import java.util.function.Consumer;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;

import t3.eldanex.gui.fields.FieldCheckStates;
import t3.utils.NamedThread;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.gui.CheckTreeViewer;
import t3.utils.gui.FilterAction;
import t3.utils.gui.FilterTextBox;
import t3.utils.gui.SpinnerFactory;
import t3.utils.gui.SpinnerImage;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public class FieldSelectionTreeWidget {

  /**
   * True while the filter text is non-empty; the filter action sets it before it walks the tree.
   */
  boolean filterActive;
  private CheckboxTreeViewer checkboxViewer;
  RootDocument document;
  /**
   * Tracks check states for the nodes. It is created after the tree because it wraps the viewer,
   * and it is used by the toolbar listeners and the check listener.
   */
  final FieldCheckStates selectionManager;

  public FieldSelectionTreeWidget(Composite parent, RootDocument document, Consumer callback) {
    this.document = document;
    // Both pages share one cell, and StackLayout shows only topControl.
    Composite stack = new Composite(parent, SWT.NONE);
    StackLayout stackLayout = new StackLayout();
    stack.setLayout(stackLayout);
    stack.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(SWT.DEFAULT, 400)
        .build());

    /*
     * A page for the loading sprite.
     */
    Composite spritePage = new Composite(stack, SWT.BORDER);
    Layout spritePageLayout = LayoutBuilder.create().build();
    spritePage.setLayout(spritePageLayout);
    spritePage.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).build());
    SpinnerFactory.create(spritePage, SWT.NONE, SpinnerImage.Spinner16x16)
        .setLayoutData(GridDataBuilder.create().setAlignment(SWT.CENTER, SWT.BOTTOM).setGrab(true, true).build());

    Label fetchingLabel = new Label(spritePage, SWT.NONE);
    fetchingLabel.setText("Scanning collection for available fields. Please wait");
    fetchingLabel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.CENTER, SWT.TOP).setGrab(true, true).build());

    /*
     * A page for the compound content.
     */
    Composite contentPage = new Composite(stack, SWT.NONE);
    Layout contentPageLayout = LayoutBuilder.create().build();
    contentPage.setLayout(contentPageLayout);
    contentPage.setLayoutData(GridDataBuilder.create().build());

    buildToolbar(contentPage);
    CheckboxTreeViewer treeViewer = buildFilterArea(contentPage);

    // Must come after buildFilterArea, which creates the viewer this wraps; the callback is passed
    // on to FieldCheckStates.
    selectionManager = new FieldCheckStates(treeViewer, callback);

    /*
     * Show the loading spinner first.
     */
    stackLayout.topControl = spritePage;
    stack.layout();

    /*
     * Register all fields in a background thread, then show the content page.
     */
    new NamedThread(() -> {
      Deque str = new ArrayDeque(document.getChildren());
      while (!str.isEmpty()) {
        DocumentNode nextNode = (DocumentNode) str.pop();
        if (nextNode.isSynthetic()) {
          str.addAll(nextNode.getChildren());
        }
        selectionManager.addNode(nextNode, true);
      }
      // The widget changes run back on the UI thread, and refreshAll runs before the tree page is
      // shown.
      WidgetUtils.runOnUiThread(() -> {
        selectionManager.refreshAll();
        stackLayout.topControl = contentPage;
        stack.layout();
      });
    }, "FieldSelectionTreeWidget").start();
  }

  /**
   * Toolbar with "Select all" and "Deselect all", each handled by a listener that holds this
   * widget.
   */
  private void buildToolbar(Composite parent) {
    Composite selectionToolbarComposite = new Composite(parent, SWT.NONE);
    Layout selectionToolbarLayout = LayoutBuilder.create().numColumns(1).equalWidth(false).build();
    selectionToolbarComposite.setLayout(selectionToolbarLayout);
    selectionToolbarComposite.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false)
        .build());

    ToolBar toolBar = (ToolBar) WidgetFactory.TOOLBAR.create(selectionToolbarComposite);
    toolBar.setLayoutData(GridDataBuilder.createFilled().build());
    ToolItem itemSelectAll = new ToolItem(toolBar, SWT.PUSH);
    itemSelectAll.setText("Select all");
    itemSelectAll.setImage(IconLoader.getImage(IconName.SelectAll));
    itemSelectAll.addSelectionListener(new SelectAllListener(this));

    ToolItem itemDeselectAll = new ToolItem(toolBar, SWT.PUSH);
    itemDeselectAll.setText("Deselect all");
    itemDeselectAll.setImage(IconLoader.getImage(IconName.DeselectAll));
    itemDeselectAll.addSelectionListener(new DeselectAllListener(this));
  }

  private CheckboxTreeViewer buildFilterArea(Composite parent) {
    Composite filterComposite = new Composite(parent, SWT.NONE);
    filterComposite.setLayout(LayoutBuilder.create().margins(0, 0).build());
    filterComposite.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

    FilterTextBox fc = new FilterTextBox(filterComposite, "Click here to filter fields", (SWT.SEARCH | SWT.ICON_SEARCH));
    fc.setToolTipText("Filter fields by name.");
    fc.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
    // Runs on each filter change. It walks all nodes reachable through synthetic nodes, clears
    // each node's mark, and collects the nodes whose name contains the text (a case-sensitive
    // match).
    fc.addFilterAction((FilterAction) () -> {
      filterActive = !fc.getTextControl().getText().isEmpty();
      String textFilter = fc.getTextControl().getText();

      /*
       * Collect.
       */
      Stack str = new Stack<>();
      str.addAll(document.getChildren());
      List list = new ArrayList<>();
      while (!str.empty()) {
        DocumentNode bn = (DocumentNode) str.pop();
        bn.setMarked(false);
        if (bn.isSynthetic()) {
          str.addAll(bn.getChildren());
        }
        if (filterActive && bn.getName().contains(textFilter)) {
          list.add(bn);
        }
      }

      /*
       * Mark the matches and all of their ancestors.
       */
      if (filterActive) {
        for (DocumentNode doc : (List<DocumentNode>) list) {
          doc.setMarked(true);
          DocumentNode par = doc.getParent();
          while (par != null) {
            par.setMarked(true);
            par = par.getParent();
          }
        }
      }

      // Refreshes the viewer first, then the check-state manager's filter, then redraws the tree.
      checkboxViewer.refresh();
      selectionManager.refreshFilter();
      checkboxViewer.getTree().redraw();
    });

    /*
     * Field tree.
     */
    CheckboxTreeViewer ctv = buildTree(filterComposite);
    ctv.getTree().setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
    return ctv;
  }

  /**
   * The tree sits in its own composite because TreeColumnLayout lays out the tree's parent. The
   * single column has weight 1 and a minimum width of 40, so it takes the full width.
   */
  private CheckboxTreeViewer buildTree(Composite parent) {
    Composite convenienceComposite = new Composite(parent, SWT.NONE);
    Tree tree = (Tree) WidgetFactory.CHECKBOX_TREE.create(convenienceComposite);
    tree.setHeaderVisible(false);
    checkboxViewer = new CheckTreeViewer(tree);
    checkboxViewer.addTreeListener(new TreeExpandListener(this));
    TreeViewerColumn nameColumn = new TreeViewerColumn(checkboxViewer, SWT.LEFT);
    nameColumn.setLabelProvider(new NameLabelProvider(this));
    nameColumn.getColumn().setWidth(100);
    TreeColumnLayout tcl = new TreeColumnLayout();
    tcl.setColumnData(nameColumn.getColumn(), new ColumnWeightData(1, 40));
    convenienceComposite.setLayout(tcl);
    convenienceComposite.setLayoutData(GridDataBuilder.create().setGrab(true, true).setAlignment(SWT.FILL, SWT.FILL).build());
    checkboxViewer.setContentProvider(new FieldTreeContentProvider(this));
    checkboxViewer.addFilter(new DialogFieldFilter(this));
    // Checkbox clicks from the user are passed to selectionManager.setChecked.
    checkboxViewer.addCheckStateListener(new ICheckStateListener() {
      @Override
      public void checkStateChanged(CheckStateChangedEvent e) {
        DocumentNode node = (DocumentNode) e.getElement();
        selectionManager.setChecked(node, e.getChecked());
      }
    });
    return checkboxViewer;
  }

  /**
   * Sets the input only once, and later calls return at once. Top-level nodes whose dotted path is
   * "_id" are left out of the input, and then each top-level node is set checked.
   */
  public void populate() {
    if (checkboxViewer.getInput() != null) {
      return;
    }
    checkboxViewer.setInput(document.getChildren()
        .stream()
        .filter(a -> !((DocumentNode) a).getDottedPath().equals("_id"))
        .toArray(i -> new DocumentNode[i])
    );
    /*
     * Some initial configuration. All selected.
     */
    for (DocumentNode node : (List<DocumentNode>) document.getChildren()) {
      checkboxViewer.setChecked(node, true);
    }
  }
}
