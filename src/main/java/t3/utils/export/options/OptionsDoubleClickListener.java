/*
 * Opens the option editor of the panel it was built with whenever the user double-clicks the
 * widget it listens to.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OptionsDoubleClickListener extends MouseAdapter {
    final ExportOptionsPanel panel;

    OptionsDoubleClickListener(ExportOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        panel.editOptions();
    }

}
