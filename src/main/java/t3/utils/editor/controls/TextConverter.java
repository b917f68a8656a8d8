package t3.utils.editor.controls;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/** Pretty-prints query JSON, indenting by the given number of spaces. */
public class TextConverter {

    private final JsonWriterSettings settings;

    public TextConverter(int roundingAmount) {
        // Math.max(0, ...) stops a negative amount from making repeat throw; zero still breaks
        // lines but indents nothing.
        settings = JsonWriterSettings.builder().outputMode(JsonMode.SHELL).indent(true)
                .indentCharacters(" ".repeat(Math.max(0, roundingAmount))).build();
    }

    /** The text laid out on indented lines; text that is not a JSON object comes back as it was. */
    public String prettyPrint(String text) {
        if (text == null || text.isBlank())
            return text;
        try {
            return Document.parse(text).toJson(settings);
        } catch (RuntimeException e) {
            return text;
        }
    }
}
