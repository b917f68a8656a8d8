package t3.utils.completion;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.eldanex.gui.query.operator.QueryOperator;
import t3.utils.HelpEntry;
import t3.utils.connman.version.ServerVersion;
import t3.utils.docs.model.DocSection;

/**
 * Catalog of help entries for shell helpers, functions and operators.
 */
public class HelpCatalog {

    private static Document descriptionDocument(String description) {
        // The result has a null link and exactly one element, for example link null with elements
        // holding one entry of the DESCRIPTION type and the given text.
        return buildDocument(null, DocSection.DESCRIPTION, description);
    }

    // Expects a link followed by pairs of section type and section value.
    private static Document buildDocument(Object... parts) {
        // Parts must hold at least one item, or this read throws. A null link is accepted because
        // casting null succeeds. Wrong argument types fail here and in the loop with
        // ClassCastException.
        String link = (String) parts[0];
        final List<Document> elements = new ArrayList<>();

        // Pairs start at index 1. An odd number of trailing parts makes parts[i + 1] run past the
        // end and throw ArrayIndexOutOfBoundsException.
        for (int i = 1; i < parts.length; i += 2) {
            DocSection type = (DocSection) parts[i];
            String value = (String) parts[i + 1];
            // A null type throws NullPointerException on toString(), while a null value is stored
            // as given.
            elements.add(new Document().append("type", type.toString()).append("value", value));
        }
        // Elements keep the order in which the pairs were passed.
        return new Document().append("link", link).append("elements", elements);
    }

    private static HelpEntry operatorEntry(QueryOperator operator) {
        // The operator's name becomes the entry text and its definition becomes the only
        // description element.
        return new HelpEntry(operator.getOperatorName(), "operator", descriptionDocument(operator.getDefinition()));
    }


    // Initialize shell helper entries.
    public static final ImmutableList shellHelpers = ImmutableList.of(new HelpEntry("help", "shell-helper", ""),
            new HelpEntry("show ", "shell-helper", ""),
            new HelpEntry("it", "shell-helper", ""),
            new HelpEntry("exit", "shell-helper", ""),
            new HelpEntry("help admin", "shell-helper", ""),
            new HelpEntry("help connect", "shell-helper", ""),
            new HelpEntry("help keys", "shell-helper", ""),
            new HelpEntry("help misc", "shell-helper", ""),
            new HelpEntry("help mr", "shell-helper", ""),
            new HelpEntry("show databases", "shell-helper", ""),
            new HelpEntry("show dbs", "shell-helper", ""),
            new HelpEntry("show collections", "shell-helper", ""),
            new HelpEntry("show users", "shell-helper", "")
                .versionRange(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show profile", "shell-helper", "")
                .versionRange(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show logs", "shell-helper", "")
                .versionRange(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show log", "shell-helper", "")
                .versionRange(null, ServerVersion.of(0, 3, 1)),
            new HelpEntry("show roles", "shell-helper", ""),
            new HelpEntry("use <database-name>", "shell-helper", "")
    );

    // Initialize function helper entries.
    public static final ImmutableList functionHelpers = ImmutableList.of(
            new HelpEntry("ObjectId", "function", "ObjectId(text?)"),
            new HelpEntry("BinData", "function", "BinData(type, base64)"),
            new HelpEntry("Date", "function", "Date(text?)"),
            new HelpEntry("DBRef", "function", "DBRef(ref, id, db?)"),
            new HelpEntry("Code", "function", "Code(script?)"),
            new HelpEntry("NumberInt", "function", "NumberInt(number?)"),
            new HelpEntry("NumberLong", "function", "NumberLong(number?)"),
            new HelpEntry("NumberDecimal", "function", "NumberDecimal(number?)")
                .versionRange(ServerVersion.of(3, 4, 0), null),
            new HelpEntry("Timestamp", "function", "Timestamp(time?, offset?)"),
            new HelpEntry("MinKey", "function", "MinKey()"),
            new HelpEntry("MaxKey", "function", "MaxKey()"),
            new HelpEntry("convertShardKeyToHashed", "function", "convertShardKeyToHashed()")
                .versionRange(ServerVersion.of(4, 0, 0), ServerVersion.of(1, 6, 1))
    );
}
