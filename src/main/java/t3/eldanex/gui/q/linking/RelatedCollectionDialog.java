/*
 * Shows the related collections in a two-column table and returns the one the user picked. The
 * viewer is built in createDialogArea, and okPressed reads its selection before the dialog closes;
 * after that, getSelection holds the choice.
 */
package t3.eldanex.gui.q.linking;

import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.fields.RelatedCollection;
import t3.utils.widgets.GridDataBuilder;

/** Picks a related collection; each row shows the collection and the user@host it is read as. */
public class RelatedCollectionDialog extends TrayDialog {

  private final List<RelatedCollection> collections;
  private TableViewer viewer;
  /**
   * Stays null on cancel, or when OK is pressed with no row selected.
   */
  private RelatedCollection selection;

  public RelatedCollectionDialog(Shell shell, List<RelatedCollection> collections) {
    super(shell);
    this.collections = collections;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Related collection");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    viewer = new TableViewer(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    viewer.getTable().setHeaderVisible(true);
    viewer.getTable().setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(400, 200).build());
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    TableViewerColumn name = new TableViewerColumn(viewer, SWT.LEFT);
    name.getColumn().setText("Collection");
    name.getColumn().setWidth(200);
    // A plain ColumnLabelProvider shows each element's toString text.
    name.setLabelProvider(new ColumnLabelProvider());
    TableViewerColumn source = new TableViewerColumn(viewer, SWT.LEFT);
    source.getColumn().setText("Source");
    source.getColumn().setWidth(180);
    // The source text comes from a separate provider that is handed this dialog.
    source.setLabelProvider(new SourceLabelProvider(this));
    // ArrayContentProvider takes the list directly, giving one row per element in list order.
    viewer.setInput(collections);
    return area;
  }

  @Override
  protected void okPressed() {
    // Must run before super.okPressed, which closes the dialog. Only the first selected row is
    // kept, which matches the SWT.SINGLE style.
    selection = (RelatedCollection) viewer.getStructuredSelection().getFirstElement();
    super.okPressed();
  }

  public RelatedCollection getSelection() {
    return selection;
  }
}
