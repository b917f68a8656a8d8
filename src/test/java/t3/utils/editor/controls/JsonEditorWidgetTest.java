/*
 * Tests the static format of JsonEditorWidget, which indents four spaces per level, keeps keys
 * unquoted and leaves commas and braces inside string literals untouched. It also tests that the
 * editor's Ctrl+A key binding selects all.
 */
package t3.utils.editor.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.utils.editor.EditorLanguage;

class JsonEditorWidgetTest {

    @Test
    void formatIndentsNestedDocumentsAndKeepsStrings() {
        assertEquals("{\n    a: [\n        1,\n        \"x, {y}\"\n    ]\n}",
                JsonEditorWidget.format("{a:[1, \"x, {y}\"]}"));
    }

    @Test
    void ctrlASelectsTheWholeText() {
        Shell shell = new Shell(Display.getDefault());
        try {
            JsonEditorWidget editor = new JsonEditorWidget(shell, SWT.NONE, EditorLanguage.JAVA_JSON, 0);
            editor.setText("{a: 1}");
            // MOD1 stands for the platform's primary modifier, so one check covers Ctrl and
            // Command alike.
            assertEquals(ST.SELECT_ALL, editor.getControl().getKeyBinding(SWT.MOD1 | 'A'));
        } finally {
            shell.dispose();
        }
    }
}
