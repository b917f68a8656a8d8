/*
 * Keeps the CSV quote character in step with the quote box after each key release, and reports a
 * real change through CsvChanges.edited together with the preset combo.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/**
 * The quote character typed: its first character, or no quoting when the box is empty.
 */
class QuoteKeyListener extends KeyAdapter {
    final CsvExportPanel panel;
    final Text quoteText;
    final Combo presetCombo;

    QuoteKeyListener(CsvExportPanel panel, Text quoteText, Combo presetCombo) {
        this.panel = panel;
        this.quoteText = quoteText;
        this.presetCombo = presetCombo;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        String text = quoteText.getText();
        Character quote = text.isEmpty() ? null : text.charAt(0);
        // Objects.equals allows null on either side, and the check keeps keys that change nothing,
        // such as arrows or Shift, from marking the options as edited.
        if (!java.util.Objects.equals(quote, panel.exportUnit.getCsvOptions().quoteCharacter)) {
            panel.exportUnit.getCsvOptions().quoteCharacter = quote;
            CsvChanges.edited(panel, presetCombo);
        }
    }
}
