/*
 * On each key release, takes the first character of the custom box as the CSV delimiter and marks
 * the options as the Custom preset.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * A custom delimiter typed into the "Other" box: its first character becomes the delimiter.
 */
class CustomDelimiterKeyListener extends KeyAdapter {
    final CsvExportPanel panel;
    final Text customDelimiter;

    CustomDelimiterKeyListener(CsvExportPanel panel, Text customDelimiter) {
        this.panel = panel;
        this.customDelimiter = customDelimiter;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        String text = customDelimiter.getText();
        // Empty text keeps the old delimiter, and an unchanged first character skips the refresh,
        // so typing ";x" after ";" changes nothing.
        if (!text.isEmpty() && text.charAt(0) != panel.exportUnit.getCsvOptions().delimiter) {
            panel.exportUnit.getCsvOptions().delimiter = text.charAt(0);
            CsvChanges.edited(panel, null);
        }
    }
}
