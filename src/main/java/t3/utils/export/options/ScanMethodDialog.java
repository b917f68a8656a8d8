/*
 * Edits a ScanSettings held by a ScanMethodSettings. createDialogArea builds two radio buttons and
 * a sample-size spinner from the current values, and okPressed copies them back before closing.
 * Nothing is written until OK, so cancelling leaves the settings as they were.
 */
package t3.utils.export.options;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

import t3.eldanex.gui.scan.model.ScanMethodSettings;
import t3.utils.gui.options.OptionsDialog;
import t3.utils.widgets.LayoutBuilder;

/**
 * Chooses how the fields of a unit's source are scanned: every document, or a sample of a given
 * size. OK writes the choice into the settings.
 */
class ScanMethodDialog extends OptionsDialog {
    final ExportOptionsPanel owner;
    final ScanMethodSettings settings;
    private Button fullButton;
    private Spinner sampleSize;

    ScanMethodDialog(ExportOptionsPanel owner, Shell shell, ScanMethodSettings settings) {
        super(shell);
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(settings.getTitle());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(LayoutBuilder.create().numColumns(2).build());
        fullButton = new Button(area, SWT.RADIO);
        fullButton.setText("Full scan (read every document)");
        // The empty label fills the second column beside the full-scan button, so the sample
        // button and its spinner share the next row.
        new org.eclipse.swt.widgets.Label(area, SWT.NONE);
        Button sampleButton = new Button(area, SWT.RADIO);
        sampleButton.setText("Sample of documents:");
        sampleSize = new Spinner(area, SWT.BORDER);
        sampleSize.setValues(settings.getScanSettings().sampleSize, 1, Integer.MAX_VALUE, 0, 100, 1000);
        fullButton.setSelection(settings.getScanSettings().fullScan);
        sampleButton.setSelection(!settings.getScanSettings().fullScan);
        // Read-only settings disable both buttons. Otherwise each button is disabled only when the
        // source does not allow that kind of scan.
        fullButton.setEnabled(settings.isFullScanAllowed() && !settings.isReadOnly());
        sampleButton.setEnabled(settings.isSampleScanAllowed() && !settings.isReadOnly());
        // The spinner follows whether the sample button is enabled, not whether it is selected, so
        // it stays editable while full scan is chosen.
        sampleSize.setEnabled(sampleButton.getEnabled());
        return area;
    }

    @Override
    protected void okPressed() {
        // The radios are exclusive, so only fullButton is read. The sample size is written even
        // when full scan is chosen, so it is kept for later.
        settings.getScanSettings().fullScan = fullButton.getSelection();
        settings.getScanSettings().sampleSize = sampleSize.getSelection();
        super.okPressed();
    }
}
