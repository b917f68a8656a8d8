/*
 * Abstract wizard page holding four merge options: a field key chosen by radio buttons and three
 * flags set by check boxes. It keeps its own copies of the values given at construction and
 * updates them from the widgets' selection events. After each update it runs a change listener so
 * the owner can copy the options elsewhere. The getters return the current values whether or not
 * the page was ever shown.
 */
package t3.eldanex.gui.reschema.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

import t3.eldanex.gui.reschema.FieldKey;
import t3.utils.gui.wizard.BaseWizardPage;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The merge configuration page: what the target field holds (all matches or the first), whole
 * foreign documents or only the foreign field's values, and the extra count and date fields.
 */
public abstract class MergeConfigPage extends BaseWizardPage {

    private FieldKey fieldKey;
    private boolean useEmbeddedDocument;
    private boolean includeCount;
    private boolean includeLastOperation;
    /**
     * A no-op default, so changes made before a listener is set notify nobody.
     */
    private Runnable changeListener = () -> { };

    protected MergeConfigPage(FieldKey fieldKey, boolean useEmbeddedDocument, boolean includeCount, boolean includeLastOperation) {
        super("configPage");
        setTitle("Merge options");
        setDescription("How the matching foreign documents are written into the target field");
        this.fieldKey = fieldKey;
        this.useEmbeddedDocument = useEmbeddedDocument;
        this.includeCount = includeCount;
        this.includeLastOperation = includeLastOperation;
    }

    /** Runs whenever an option changes (and once when set). */
    public void setChangeListener(Runnable changeListener) {
        // Runs right away so the receiver gets the starting values without waiting for a change.
        this.changeListener = changeListener;
        changeListener.run();
    }

    @Override
    protected void createPageContent(Composite parent) {
        createHeader(parent, getTitle(), getDescription());
        Composite main = new Composite(parent, SWT.NONE);
        main.setLayout(LayoutBuilder.create().numColumns(1).extendedMargins(15, 15, 0, 6).spacing(10, 10).build());
        main.setLayoutData(GridDataBuilder.fill().grab(true, true).build());
        Group keyGroup = new Group(main, SWT.NONE);
        keyGroup.setText("The target field holds");
        keyGroup.setLayout(LayoutBuilder.create().numColumns(1).build());
        keyGroup.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        // One radio per FieldKey constant, in declaration order; the one equal to the current key
        // starts selected, and a null key leaves none selected.
        for (FieldKey key : FieldKey.values()) {
            Button radio = new Button(keyGroup, SWT.RADIO);
            radio.setText(key.getLabel());
            radio.setSelection(key == fieldKey);
            radio.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // SWT also sends a selection event to the radio that loses its selection, so
                    // only the newly selected one updates the key and notifies.
                    if (radio.getSelection()) {
                        fieldKey = key;
                        changeListener.run();
                    }
                }
            });
        }
        // Each check box writes through its lambda, which assigns the matching field.
        check(main, "Embed the whole foreign documents (else only the foreign field's values)", useEmbeddedDocument,
                v -> useEmbeddedDocument = v);
        check(main, "Add the number of matches (<target>Count)", includeCount, v -> includeCount = v);
        check(main, "Add the date of this merge (<target>MergedAt)", includeLastOperation, v -> includeLastOperation = v);
    }

    /**
     * Builds a check box preset to value. On each toggle it passes the new state to setter first
     * and then runs the change listener, so the listener always sees the updated field.
     */
    private void check(Composite parent, String text, boolean value, java.util.function.Consumer<Boolean> setter) {
        Button box = new Button(parent, SWT.CHECK);
        box.setText(text);
        box.setSelection(value);
        box.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                setter.accept(box.getSelection());
                changeListener.run();
            }
        });
    }

    /**
     * The construction value until a radio is picked.
     */
    public FieldKey getFieldKey() {
        return fieldKey;
    }

    public boolean isUseEmbeddedDocument() {
        return useEmbeddedDocument;
    }

    public boolean isIncludeCount() {
        return includeCount;
    }

    public boolean isIncludeLastOperation() {
        return includeLastOperation;
    }
}
