/*
 * Modal dialog where the user picks a new type for one field and a fallback value used when a
 * value cannot be converted. The properties section shows the field, its source and its original
 * types, and holds the type combo. The fallback section holds an editor that is rebuilt for
 * whichever type the combo shows. Each combo change reads the editor's value into fallbackValue,
 * rebuilds the editor, converts the stored value from selectedType to the new type and
 * revalidates. On OK, saveSelection fixes selectedType and fallbackValue, which the caller reads
 * through the two getters.
 */
package t3.eldanex.gui.q.linking;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.fields.model.FieldEntry;
import t3.utils.AppConfig;
import t3.utils.Platform;
import t3.utils.SizeFormatter;
import t3.utils.docsview.base.ValueEditorFactory;
import t3.utils.docsview.base.widgets.ValueEditorWidget;
import t3.utils.document.FieldType;
import t3.utils.gui.ValueCombo;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import app.utils.uuid.DocumentTextWriter;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Modal dialog converting field to other type.
 */
public class ChangeTypeDialog extends TrayDialog {

  /**
   * The field being retyped. Its type seeds the combo and selectedType, its fallback seeds the
   * first editor, and isSynthetic adds the warning group and 80 units of height.
   */
  private FieldEntry selectedField;
  private String sourceField;
  /**
   * Raw map read as FieldType keys with Double values; each entry becomes one "type(size)" item in
   * the original types label.
   */
  private Map originalTypes;
  /**
   * UNKNOWN first, then every type from FieldType.getSelectableTypes(); the combo shows UNKNOWN as
   * "No change".
   */
  private final List selectableTypes;
  /**
   * While the dialog is open this holds the type of the stored fallback; after OK it holds the
   * chosen type, which is UNKNOWN when "No change" was picked.
   */
  private FieldType selectedType;
  /**
   * The value carried from one editor to the next when the type changes, and the result read
   * through getFallbackValue after OK.
   */
  private Object fallbackValue = null;
  /**
   * Null whenever the current type has no editor, and unsupportedLabel is shown in its place. Each
   * type change disposes it and builds a new one.
   */
  private ValueEditorWidget fallbackEditor;
  private Label unsupportedLabel;
  private ValueCombo typeCombo;
  private Composite fallbackSection;
  private Composite fallbackRow;
  private Composite fallbackHolder;
  /**
   * Background put back on the editor text when validation passes; it is captured again each time
   * an editor is built.
   */
  private Color normalBackground;
  private Group embeddedWarningGroup;

  public ChangeTypeDialog(Shell shell, FieldEntry selectedField, String sourceField, Map originalTypes) {
    super(shell);
    this.selectedField = selectedField;
    this.sourceField = sourceField;
    this.originalTypes = originalTypes;
    // The combo and the fallback editor start at the field's own type, so the first conversion
    // of the fallback starts from that type.
    this.selectedType = selectedField.getType();
    List selectableTypes = new ArrayList<FieldType>();
    selectableTypes.add(FieldType.UNKNOWN);
    selectableTypes.addAll(Arrays.asList(FieldType.getSelectableTypes()));
    this.selectableTypes = selectableTypes;
  }

  /**
   * Fixed size; createDialogArea also makes getInitialSize the minimum size.
   */
  @Override
  protected boolean isResizable() {
    return false;
  }

  /**
   * Builds a title row, a separator and a two-column grid of label and value rows. It also creates
   * typeCombo, which buildFallbackSection and refreshFallbackEditor read, so it must run first.
   */
  private void buildPropertiesSection(Composite parent) {
    Composite section = new Composite(parent, SWT.NONE);
    Layout layout = LayoutBuilder
        .create()
        .numColumns(1)
        .margins(0, 0)
        .spacing(0, 0)
        .build();
    section.setLayout(layout);
    section.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

    /*
     * Section title
     */
    Composite titleRow = new Composite(section, SWT.NONE);
    Layout titleRowLayout = LayoutBuilder.create().numColumns(1).extendedMargins(16, 16, 15, 10).build();
    titleRow.setLayout(titleRowLayout);
    titleRow.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

    Label titleLabel = new Label(titleRow, SWT.LEFT);
    titleLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
    titleLabel.setText("Field properties");
    titleLabel.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());

    WidgetUtils.addSeparator(section);

    /*
     * Section content
     */
    Composite propertiesSection = new Composite(section, SWT.NONE);
    Layout propertiesSectionLayout = LayoutBuilder.create().numColumns(2).equalWidth(false).extendedMargins(16, 16, 10, 10).spacing(8, 10).build();
    propertiesSection.setLayout(propertiesSectionLayout);
    propertiesSection.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

    new Label(propertiesSection, SWT.NONE).setText("Selected field:");
    new Label(propertiesSection, SWT.NONE).setText(selectedField.getDottedPath());

    new Label(propertiesSection, SWT.NONE).setText("Source field:");
    new Label(propertiesSection, SWT.NONE).setText(sourceField);

    new Label(propertiesSection, SWT.NONE).setText("Original field type:");
    Label originalTypesLabel = new Label(propertiesSection, SWT.NONE);
    List originalTypesList = new ArrayList<String>();
    // Each entry becomes the key's toString followed by SizeFormatter's text for its Double in
    // parentheses, and the items are joined with ", ". An empty map leaves the label blank.
    for (Map.Entry<FieldType, Double> entry : (Set<Map.Entry<FieldType, Double>>) originalTypes.entrySet()) {
      originalTypesList.add(entry.getKey().toString() + "(" + SizeFormatter.format(entry.getValue()) + ")");
    }
    String allOriginalTypes = String.join(", ", originalTypesList);
    originalTypesLabel.setText(allOriginalTypes);

    new Label(propertiesSection, SWT.NONE).setText("New field type:");
    // UNKNOWN is labelled "No change"; every other type shows its description.
    typeCombo = new ValueCombo(propertiesSection, selectableTypes, (Function<FieldType, String>) (type) -> {
      if (type.equals(FieldType.UNKNOWN)) {
        return "No change";
      } else {
        return type.getDescription();
      }
    });
    typeCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
    typeCombo.select(selectedField.getType());
    // The old editor's value must be saved before refreshFallbackEditor disposes that editor.
    // Example: the field has type A and the user picks B, which has an editor. The A value is
    // saved, a B editor is built, the value is converted from A to B, and selectedType becomes B.
    // Picking C, which has no editor, saves the B value and shows the label, and selectedType
    // stays B. Picking D then has nothing to save, so the stored B value is converted from B to D.
    typeCombo.addChangeListener((Consumer<FieldType>) (x) -> {
      if (fallbackEditor != null) {
        fallbackValue = fallbackEditor.getModel().getValue();
      }
      refreshFallbackEditor();
      if (fallbackEditor != null) {
        applyFallbackValue();
        // Run once right away so the OK button and the background match the converted value before
        // any typing.
        Runnable validatorRunnable = createValidationRunnable();
        validatorRunnable.run();
        // selectedType is updated only after applyFallbackValue, because the conversion reads
        // selectedType as the type being converted from. A type without an editor keeps the
        // stored fallback, so selectedType stays the type of that value.
        selectedType = (FieldType) typeCombo.getSelection();
      }
      // Lays out the fallback grid again so the new editor or label gets a size.
      fallbackSection.layout();
    });

    // Only synthetic fields get the warning; the group spans both grid columns.
    if (selectedField.isSynthetic()) {
      embeddedWarningGroup = new Group(propertiesSection, SWT.SHADOW_NONE);
      Layout embeddedWarningGroupLayout = LayoutBuilder.create().numColumns(2).equalWidth(false).build();
      embeddedWarningGroup.setLayout(embeddedWarningGroupLayout);
      embeddedWarningGroup.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, false).build());

      Label warningIcon = new Label(embeddedWarningGroup, SWT.NONE);
      warningIcon.setImage(IconLoader.getImage(IconName.Warning));
      warningIcon.setLayoutData(GridDataBuilder.create().setAlignment(SWT.CENTER, SWT.TOP).build());

      Label warningText = new Label(embeddedWarningGroup, SWT.WRAP);
      warningText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
      warningText.setText("The selected field contains embedded fields. This operation will also overwrite the type of every embedded "
          + "field.");
    }
  }

  /**
   * Converts the stored fallback from selectedType to newType. selectedType is the type of the stored
   * fallback: the last chosen type with an editor, the field's own type until then. If the conversion returns null,
   * the writer's default value for newType is used.
   */
  private Object convertFallbackValue(FieldType newType) {
    DocumentTextWriter writer = new DocumentTextWriter();
    Object result = writer.convert(selectedType, fallbackValue, newType);
    if (result == null) {
      result = writer.defaultValue(newType);
    }
    return result;
  }

  /**
   * Does nothing until both the editor and the combo exist. It converts from selectedType to the
   * combo's type and puts the result in the editor.
   */
  protected void applyFallbackValue() {
    if (fallbackEditor != null && typeCombo != null) {
      FieldType newType = (FieldType) typeCombo.getSelection();
      fallbackEditor.setValue(convertFallbackValue(newType));
    }
  }

  /**
   * Builds the title, a separator and a two-column grid with the explanation, followed by a
   * four-column row. The row's first cell is the label and fallbackHolder spans the other three,
   * so the editor can be swapped without rebuilding the row.
   */
  private void buildFallbackSection(Composite parent) {
    Composite section = new Composite(parent, SWT.NONE);
    Layout layout = LayoutBuilder.create().numColumns(1).margins(0, 0).spacing(0, 0).build();
    section.setLayout(layout);
    section.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

    /*
     * Section title
     */
    Composite titleRow = new Composite(section, SWT.NONE);
    Layout titleRowLayout = LayoutBuilder.create().numColumns(1).extendedMargins(16, 16, 15, 10).spacing(0, 3).build();
    titleRow.setLayout(titleRowLayout);
    titleRow.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

    Label titleLabel = new Label(titleRow, SWT.LEFT);
    titleLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
    titleLabel.setText("Fallback value");
    titleLabel.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());

    WidgetUtils.addSeparator(section);

    fallbackSection = new Composite(section, SWT.NONE);
    Layout fallbackSectionLayout = LayoutBuilder.create().numColumns(2).equalWidth(false).extendedMargins(16, 16, 10, 10).spacing(8, 10).build();
    fallbackSection.setLayout(fallbackSectionLayout);
    fallbackSection.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

    Label description = new Label(fallbackSection, SWT.WRAP);
    description.setText(AppConfig.getName() + " will attempt to convert the fields' values according to the new type. "
        + "If this conversion fails the Fallback Value will be used instead.\n\nExample:\nThe value 3 can be converted to the "
        + "string \"3\". However, the string \"Foo\" cannot be converted to an Integer, and in this case, the Fallback Value is used"
        + " as the field's new value.");
    description.setLayoutData(GridDataBuilder.create().setSpan(2, 1).setGrab(true, false).build());

    fallbackRow = new Composite(section, SWT.NONE);
    fallbackRow.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setSpan(2, 1).setGrab(true, false).build());
    // Negative top and bottom margins of 10 pull the row toward the description above it and
    // shrink the gap beneath it.
    Layout grid = LayoutBuilder.create().numColumns(4).equalWidth(false).extendedMargins(16, 16, -10, -10).build();
    fallbackRow.setLayout(grid);

    Label fallbackLabel = new Label(fallbackRow, SWT.NONE);
    fallbackLabel.setText("Fallback value:");
    fallbackLabel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).build());
    fallbackHolder = new Composite(fallbackRow, SWT.NONE);
    Layout editorLayout = LayoutBuilder.create().numColumns(1).equalWidth(false).margins(0, 0).build();
    fallbackHolder.setLayout(editorLayout);
    // Height hint of 50 on Linux and 40 elsewhere keeps the holder at a set height whichever
    // control it holds.
    fallbackHolder.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setHint(SWT.DEFAULT,
        Platform.isLinux() ? 50 : 40).setSpan(3, 1).setGrab(true, false).build());

    // The first editor takes the field's existing fallback as it is, without conversion, because
    // the combo starts on the field's own type.
    refreshFallbackEditor();
    if (fallbackEditor != null) {
      fallbackEditor.setValue(selectedField.getFallbackValue());
    }
  }

  private void refreshFallbackEditor() {
    // OK is re-enabled first so that a failed validation in the previous editor cannot leave it
    // disabled for a type without an editor. getButton returns null while the dialog area is being
    // built, because JFace creates the button bar after the dialog area.
    if (getButton(IDialogConstants.OK_ID) != null) {
      getButton(IDialogConstants.OK_ID).setEnabled(true);
    }
    if (fallbackEditor != null) {
      fallbackEditor.dispose();
      fallbackEditor = null;
    }
    if (unsupportedLabel != null) {
      unsupportedLabel.dispose();
      unsupportedLabel = null;
    }
    // A null editor from the factory means the type takes no fallback value, and the label stands
    // in for it.
    fallbackEditor = ValueEditorFactory.create((FieldType) typeCombo.getSelection(), fallbackHolder);
    if (fallbackEditor == null) {
      unsupportedLabel = new Label(fallbackHolder, SWT.WRAP);
      unsupportedLabel.setText("The selected type does not support fallback values.");
      unsupportedLabel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true).build());
    } else {
      // Uses the theme colour "primary-background" if one is defined, otherwise the editor text's
      // own background.
      normalBackground = Theme.getColorOrDefault("primary-background", fallbackEditor.getText().getBackground());

      Runnable validatorRunnable = createValidationRunnable();
      fallbackEditor.setValidator(validatorRunnable);

      fallbackEditor.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true).build());
    }
    // Lays out the whole shell, including nested children, so the new control gets a size.
    getShell().layout(true, true);
  }

  /**
   * Builds the check shared by the editor's validator and the combo listener. A null or empty
   * error message from the editor model restores normalBackground and enables OK; any other
   * message paints the error background and disables OK. The check reads fallbackEditor when it
   * runs, not when it is created, and does nothing before the OK button exists.
   */
  private Runnable createValidationRunnable() {
    Runnable validatorRunnable = () -> {
      if (getButton(IDialogConstants.OK_ID) != null) {
        if (Strings.isNullOrEmpty(fallbackEditor.getModel().getErrorMessage())) {
          fallbackEditor.getText().setBackground(normalBackground);
          getButton(IDialogConstants.OK_ID).setEnabled(true);
        } else {
          fallbackEditor.getText().setBackground(ColorFactory.getErrorBackground());
          getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
      }
    };
    return validatorRunnable;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // Zero margins and spacing let the two sections sit edge to edge.
    Composite dialogArea = (Composite) super.createDialogArea(parent);
    Layout composite = LayoutBuilder.create().margins(0, 0).spacing(0, 0).build();
    dialogArea.setLayout(composite);
    dialogArea.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

    // Uses the same size as getInitialSize, so the shell cannot shrink below it.
    getShell().setMinimumSize(getInitialSize());

    // Order matters: the properties section creates typeCombo, which the fallback section reads.
    buildPropertiesSection(dialogArea);
    buildFallbackSection(dialogArea);

    typeCombo.setFocus();
    return dialogArea;
  }

  @Override
  protected Point getInitialSize() {
    // Base size is 450x520, or 505x550 on Linux, and a synthetic field adds 80 to the height for
    // the warning group. Example: a synthetic field on Linux gives 505x630 before WidgetUtils
    // converts the numbers to pixels.
    int height = Platform.isLinux() ? 550 : 520;
    int width = Platform.isLinux() ? 505 : 450;
    if (selectedField.isSynthetic()) {
      height += 80;
    }
    return new Point(WidgetUtils.toPixelsX(width), WidgetUtils.toPixelsY(height));
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText("Change type");
  }

  @Override
  protected void okPressed() {
    // The dialog closes only when saveSelection returns true, and as written it always does.
    if (saveSelection()) {
      super.okPressed();
    }
  }

  /**
   * Fixes the result: selectedType comes from the combo, and fallbackValue comes from the editor
   * or, when the type has no editor, from DocumentTextWriter's default for that type.
   */
  protected boolean saveSelection() {
    selectedType = (FieldType) typeCombo.getSelection();
    if (fallbackEditor != null) {
      fallbackValue = fallbackEditor.getModel().getValue();
    } else {
      fallbackValue = new DocumentTextWriter().defaultValue(selectedType);
    }
    return true;
  }

  /**
   * Meaningful after OK; UNKNOWN means the user chose "No change".
   */
  public FieldType getSelectedType() {
    return selectedType;
  }

  public Object getFallbackValue() {
    return fallbackValue;
  }
}
