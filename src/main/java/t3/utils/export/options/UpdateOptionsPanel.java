/*
 * Edits a unit's UpdateOptions in place through three check boxes and shows the file name they
 * give. The constructor loads the boxes from the options and enables the two dependent boxes only
 * while the toggle is set. Each dependent box writes its flag, refreshes the summary, then runs
 * the change handler. AutoUpdateToggleListener receives this panel to handle the toggle.
 */
package t3.utils.export.options;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.export.units.ExportUnit;
import t3.utils.widgets.LayoutBuilder;

/**
 * The update options of a unit's target path: a toggle for following the source and its two
 * dependent options (the database name in the file name, numbering the file when one of that name
 * exists), with the file name they give.
 */
class UpdateOptionsPanel extends Composite {
    final ExportUnit exportUnit;
    /**
     * Run after every option change, once the summary is already refreshed, so the owner sees the
     * new state.
     */
    final Runnable changeHandler;
    final Button toggleButton;
    final Button firstOptionButton;
    final Button secondOptionButton;
    private final Label summary;

    UpdateOptionsPanel(Composite parent, ExportUnit exportUnit, Runnable changeHandler) {
        super(parent, SWT.NONE);
        this.exportUnit = exportUnit;
        this.changeHandler = changeHandler;
        setLayout(LayoutBuilder.create().margins(0, 0).build());
        toggleButton = new Button(this, SWT.CHECK);
        toggleButton.setText("Update the target file name when the source changes");
        firstOptionButton = new Button(this, SWT.CHECK);
        firstOptionButton.setText("Put the database name in the file name");
        secondOptionButton = new Button(this, SWT.CHECK);
        secondOptionButton.setText("Number the file when one of that name exists");
        summary = new Label(this, SWT.NONE);
        toggleButton.setSelection(exportUnit.getUpdateOptions().enabled);
        firstOptionButton.setSelection(exportUnit.getUpdateOptions().firstOption);
        secondOptionButton.setSelection(exportUnit.getUpdateOptions().secondOption);
        // With the toggle off, the dependent boxes start disabled but keep their stored selection.
        firstOptionButton.setEnabled(toggleButton.getSelection());
        secondOptionButton.setEnabled(toggleButton.getSelection());
        toggleButton.addSelectionListener(new AutoUpdateToggleListener(this));
        firstOptionButton.addListener(SWT.Selection, e -> {
            exportUnit.getUpdateOptions().firstOption = firstOptionButton.getSelection();
            updateSummary();
            changeHandler.run();
        });
        secondOptionButton.addListener(SWT.Selection, e -> {
            exportUnit.getUpdateOptions().secondOption = secondOptionButton.getSelection();
            updateSummary();
            changeHandler.run();
        });
        updateSummary();
    }

    void updateSummary() {
        // The name comes from ExportUnit.suggestFileName. For a CSV unit on database "shop" and
        // collection "users", setting the database option gives "shop.users.csv".
        summary.setText(exportUnit.getUpdateOptions().enabled ? "File name from the source: " + exportUnit.suggestFileName() : "The file name is kept.");
        // Lays out all descendants again so the label resizes to fit the new text.
        layout(true, true);
    }
}
