/*
 * Selection listener that copies the current contents of one text widget to the clipboard each
 * time its widget is selected.
 */
package t3.eldanex.gui.aihelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

import t3.utils.Clipboard;

class CopyTextListener extends SelectionAdapter {
        final Text textWidget;
        final AiHelperPanel owner;
        
        CopyTextListener(AiHelperPanel owner, Text textWidget) {
            this.owner = owner;
            this.textWidget = textWidget;
        }
        
        @Override
        public void widgetSelected(SelectionEvent e) {
            // The text is read when the selection happens, so later edits to the widget are what
            // gets copied.
            Clipboard.copy(textWidget.getText());
        }
    }
