/*
 * Dialog that turns a schema tree into a list of field paths and an optional single target type.
 * The field tree reports its checked nodes through a callback that stores them and re-evaluates
 * the OK button, and the type list is rebuilt from a text filter. On OK, okPressed computes the
 * paths and the type from the widgets. Callers read them through getPaths and getCommonType once
 * the dialog has closed with OK.
 */
package t3.eldanex.gui.q.linking;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.gui.FilterTextBox;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Picks fields of a collection's schema for the change-type list: all fields, or the ones checked
 * in the field tree; optionally with one new type for all of them, chosen from a filterable list.
 */
class FieldDialog extends TrayDialog {

  private final RootDocument schema;
  Button enableToggle;
  Control enabledControl;
  Button fallbackToggle;
  org.eclipse.swt.widgets.List fallbackList;
  Button fallbackButton;
  /**
   * Replaced as a whole on every tree callback; only its leaf nodes become paths.
   */
  private List<DocumentNode> checked = new ArrayList<>();
  /**
   * Runs parallel to the entries of fallbackList: entry i in the list widget is the type at index
   * i here, and okPressed relies on that.
   */
  private final List<FieldType> listedTypes = new ArrayList<>();
  private List<String> paths = new ArrayList<>();
  private FieldType commonType;

  FieldDialog(Shell shell, RootDocument schema) {
    super(shell);
    this.schema = schema;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Choose fields");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(LayoutBuilder.create().numColumns(1).margins(10, 10).build());
    enableToggle = new Button(area, SWT.CHECK);
    enableToggle.setText("Only the fields checked below (else all fields)");
    Composite treeArea = new Composite(area, SWT.NONE);
    treeArea.setLayout(LayoutBuilder.create().margins(0, 0).build());
    treeArea.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(380, 300).build());
    FieldSelectionTreeWidget tree = new FieldSelectionTreeWidget(treeArea, schema, (nodes) -> {
      checked = new ArrayList<>((List<DocumentNode>) nodes);
      updateState();
    });
    tree.populate();
    enabledControl = treeArea;
    // The tree starts disabled to match the unchecked toggle, so choosing all fields is the
    // default.
    enabledControl.setEnabled(false);
    enableToggle.addSelectionListener(new EnableToggleListener(this));

    fallbackToggle = new Button(area, SWT.CHECK);
    fallbackToggle.setText("Change all of them to one type:");
    FilterTextBox filterBox = new FilterTextBox(area, "Filter types");
    filterBox.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
    fallbackList = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
    fallbackList.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).setHint(SWT.DEFAULT, 80).build());
    filterBox.addFilterAction(() -> fillTypes(filterBox.getTextControl().getText()));
    // An empty filter lists every selectable type, since any description contains the empty
    // string.
    fillTypes("");
    fallbackList.addListener(SWT.Selection, e -> updateState());
    fallbackButton = new Button(area, SWT.PUSH);
    fallbackButton.setText("Clear type");
    fallbackButton.addListener(SWT.Selection, e -> {
      fallbackList.deselectAll();
      updateState();
    });
    filterBox.setEnabled(false);
    fallbackList.setEnabled(false);
    fallbackButton.setEnabled(false);
    fallbackToggle.addSelectionListener(new FallbackToggleListener(this, filterBox));
    return area;
  }

  private void fillTypes(String filter) {
    fallbackList.removeAll();
    listedTypes.clear();
    for (FieldType type : FieldType.getSelectableTypes()) {
      // The match is a case-insensitive substring test; clearing both the widget and listedTypes
      // first keeps their indexes aligned.
      if (type.getDescription().toLowerCase().contains(filter.toLowerCase())) {
        listedTypes.add(type);
        fallbackList.add(type.getDescription());
      }
    }
  }

  /** OK needs at least one checked field when choosing fields, and a type when one type is asked for. */
  void updateState() {
    Button ok = getButton(IDialogConstants.OK_ID);
    // Before the button bar exists getButton returns null, for example when the tree callback
    // fires during populate, so the check is skipped then.
    if (ok != null && enableToggle != null) {
      // With both toggles on, one checked node and no type selected, the second term is false and
      // OK stays disabled.
      ok.setEnabled((!enableToggle.getSelection() || !checked.isEmpty())
          && (!fallbackToggle.getSelection() || fallbackList.getSelectionIndex() >= 0));
    }
  }

  @Override
  protected void okPressed() {
    paths = new ArrayList<>();
    if (enableToggle.getSelection()) {
      // Checked container fields are skipped; only leaves give paths.
      checked.stream().filter(n -> n.countChildren() == 0).forEach(n -> paths.add(n.getDottedPath()));
    } else {
      for (Object node : schema.getDescendantsPreOrder()) {
        // The root is excluded because it is not a field; the leaf paths come out in the tree's
        // pre-order.
        if (((DocumentNode) node).countChildren() == 0 && node != schema) {
          paths.add(((DocumentNode) node).getDottedPath());
        }
      }
    }
    // The "_id" path is dropped from either list before the dialog closes.
    paths.remove("_id");
    // A type counts only if its toggle is on and a list entry is selected; otherwise the result is
    // null.
    commonType = fallbackToggle.getSelection() && fallbackList.getSelectionIndex() >= 0 ? listedTypes.get(fallbackList.getSelectionIndex()) : null;
    super.okPressed();
  }

  List<String> getPaths() {
    return paths;
  }

  /** The type for all chosen fields, or null. */
  FieldType getCommonType() {
    return commonType;
  }
}
