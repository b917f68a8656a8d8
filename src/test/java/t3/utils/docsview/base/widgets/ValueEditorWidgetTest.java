/*
 * Checks that a ValueEditorWidget parses the text in its field by the FieldType it was built for,
 * reporting either a value or an error message through its value holder, and that setValue fills
 * it directly. Every widget hangs off one Shell, and the finally block disposes it so a failed
 * assertion still frees it.
 */
package t3.utils.docsview.base.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.utils.document.FieldType;

class ValueEditorWidgetTest {

    @Test
    void textThatIsNotOfTheTypeGivesNoValueButAMessage() {
        Shell shell = new Shell(Display.getDefault());
        try {
            ValueEditorWidget number = new ValueEditorWidget(shell, FieldType.NUMBER_LONG);
            number.getText().setText("12x");
            assertNull(number.getValueHolder().getValue());
            assertNotNull(number.getValueHolder().getErrorMessage());
            // Surrounding spaces are accepted, and " 12 " reads back as the Long 12, which is why
            // the expected value is 12L and not the int 12.
            number.getText().setText(" 12 ");
            assertEquals(12L, number.getValueHolder().getValue());

            ValueEditorWidget id = new ValueEditorWidget(shell, FieldType.OBJECT_ID);
            id.getText().setText("not-an-id");
            assertNotNull(id.getValueHolder().getErrorMessage());

            ValueEditorWidget date = new ValueEditorWidget(shell, FieldType.DATE);
            date.setValue(new Date(0));
            assertEquals(new Date(0), date.getValueHolder().getValue());
        } finally {
            shell.dispose();
        }
    }
}
