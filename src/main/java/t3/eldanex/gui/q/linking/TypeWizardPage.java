/*
 * Wizard page that edits a shared settings object holding two maps keyed by field path: new types
 * and fallback values. The table shows the keys of the types map, with optional columns for the
 * types found in the schema counts and for the fallbacks. The add, change and remove actions
 * update both maps together and then call refresh, which reloads the table, rebuilds the preview
 * and asks the wizard to re-check completion. The page counts as complete once any field has a
 * type other than UNKNOWN.
 */
package t3.eldanex.gui.q.linking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.uuid.DocumentTextWriter;
import t3.eldanex.gui.fields.WizardSettings;
import t3.eldanex.gui.fields.model.FieldEntry;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.schema.SchemaCounts;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The fields whose type changes: their types in the collection, the new type and the fallback
 * value used when a value cannot be converted. Fields are added from the schema and changed in
 * ChangeTypeDialog.
 */
abstract class TypeWizardPage extends BaseWizardPage {

  private final WizardSettings settings;
  /**
   * These three flags are fixed at construction and decide which optional columns are created and
   * whether the preview label exists.
   */
  private final boolean includeFallback;
  private final boolean showTypeList;
  private final boolean showPreview;
  private TableViewer viewer;
  /**
   * Null unless showPreview is set; refresh uses that null to skip the preview.
   */
  private Label preview;

  TypeWizardPage(WizardSettings settings, boolean includeFallback, boolean showTypeList, boolean showPreview) {
    super("typePage");
    setTitle("Change field types");
    setDescription("Choose the fields and their new types");
    this.settings = settings;
    this.includeFallback = includeFallback;
    this.showTypeList = showTypeList;
    this.showPreview = showPreview;
  }

  @Override
  protected void createPageContent(Composite parent) {
    createHeader(parent, getTitle(), getDescription());
    Composite main = new Composite(parent, SWT.NONE);
    main.setLayout(LayoutBuilder.create().numColumns(2).extendedMargins(15, 15, 0, 6).build());
    main.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
    viewer = new TableViewer(main, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    viewer.getTable().setHeaderVisible(true);
    viewer.getTable().setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(480, 220).build());
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    column("Field", 160, path -> path);
    if (showTypeList) {
      column("Types found", 140, path -> String.join(", ", originalTypes(path).keySet().stream().map(FieldType::getDescription).toList()));
    }
    // UNKNOWN marks a field that was added without a target type.
    column("New type", 90, path -> settings.getTypes().get(path) == FieldType.UNKNOWN ? "No change" : settings.getTypes().get(path).getDescription());
    if (includeFallback) {
      column("Fallback", 90, path -> String.valueOf(settings.getFallbacks().get(path)));
    }
    viewer.addDoubleClickListener(e -> changeSelected());

    Composite buttons = new Composite(main, SWT.NONE);
    buttons.setLayout(LayoutBuilder.create().numColumns(1).margins(0, 0).build());
    buttons.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.TOP).build());
    button(buttons, "Add fields...", this::addFields);
    button(buttons, "Change type...", this::changeSelected);
    button(buttons, "Remove", () -> {
      Object path = viewer.getStructuredSelection().getFirstElement();
      // Both maps drop the path, so they keep the same key set.
      settings.getTypes().remove(path);
      settings.getFallbacks().remove(path);
      refresh();
    });
    if (showPreview) {
      preview = new Label(main, SWT.WRAP);
      preview.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, false).build());
    }
    refresh();
  }

  private void column(String title, int width, java.util.function.Function<String, String> text) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
    column.getColumn().setText(title);
    column.getColumn().setWidth(width);
    column.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        // The rows are the path strings taken from the types map's keys, hence the cast.
        return text.apply((String) element);
      }
    });
  }

  private static void button(Composite parent, String text, Runnable action) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).build());
    button.addListener(SWT.Selection, e -> action.run());
  }

  private DocumentNode node(String path) {
    return settings.getSchema().resolvePathString(path);
  }

  /** The types of the field's values in the scanned documents, with their counts. */
  private Map<FieldType, Double> originalTypes(String path) {
    Map<FieldType, Double> types = new LinkedHashMap<>();
    DocumentNode node = node(path);
    if (node != null) {
      // The counts are copied in the counts map's own iteration order and widened from Long to
      // Double; a node without SchemaCounts yields an empty map.
      Optional<?> counts = node.getAttribute(SchemaCounts.class);
      counts.ifPresent(c -> ((Map<FieldType, Long>) ((SchemaCounts) c).typeCounts).forEach((t, n) -> types.put(t, n.doubleValue())));
    }
    return types;
  }

  private void addFields() {
    FieldDialog dialog = new FieldDialog(getShell(), settings.getSchema());
    if (dialog.open() == Window.OK) {
      for (String path : dialog.getPaths()) {
        // Without a common type each path is stored as UNKNOWN; adding a path that is already
        // listed overwrites its type and resets its fallback.
        FieldType type = dialog.getCommonType() != null ? dialog.getCommonType() : FieldType.UNKNOWN;
        settings.getTypes().put(path, type);
        // The fallback starts as the default value for the chosen type.
        settings.getFallbacks().put(path, new DocumentTextWriter().defaultValue(type));
      }
      refresh();
    }
  }

  private void changeSelected() {
    String path = (String) viewer.getStructuredSelection().getFirstElement();
    if (path == null || node(path) == null) {
      return;
    }
    Map<FieldType, Double> types = originalTypes(path);
    // The dialog starts from the first type in the counts map, or from STRING when the field has
    // no counts.
    FieldType current = types.isEmpty() ? FieldType.STRING : types.keySet().iterator().next();
    ChangeTypeDialog dialog = new ChangeTypeDialog(getShell(), new FieldEntry(node(path), current, settings.getFallbacks().get(path)), path, types);
    if (dialog.open() == Window.OK) {
      settings.getTypes().put(path, dialog.getSelectedType());
      settings.getFallbacks().put(path, dialog.getFallbackValue());
      refresh();
    }
  }

  private void refresh() {
    // A copy of the keys becomes the input, giving one row per path in the map's iteration order.
    viewer.setInput(new ArrayList<>(settings.getTypes().keySet()));
    if (preview != null) {
      List<String> lines = new ArrayList<>();
      settings.getTypes().forEach((path, type) -> {
        if (type != FieldType.UNKNOWN) {
          // For example, path price with a new type described as D and fallback 0 gives the line
          // "price → D (else 0)"; UNKNOWN entries are left out.
          lines.add(path + " → " + type.getDescription() + (includeFallback ? " (else " + settings.getFallbacks().get(path) + ")" : ""));
        }
      });
      preview.setText(String.join("\n", lines));
      // Re-lays out the parent so the wrapping label takes the height of the new text.
      preview.getParent().layout();
    }
    // getContainer can be null, for example before the page belongs to a wizard; when it is
    // present, updateButtons makes the wizard re-read isPageComplete.
    if (getContainer() != null) {
      getContainer().updateButtons();
    }
  }

  @Override
  public boolean isPageComplete() {
    return settings.getTypes().values().stream().anyMatch(t -> t != FieldType.UNKNOWN);
  }
}
