package t3.utils.editor.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JsonEditorWidgetTest {

    @Test
    void formatIndentsNestedDocumentsAndKeepsStrings() {
        assertEquals("{\n    a: [\n        1,\n        \"x, {y}\"\n    ]\n}",
                JsonEditorWidget.format("{a:[1, \"x, {y}\"]}"));
    }
}
