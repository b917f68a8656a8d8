package t3.eldanex.gui.fields;

import java.util.Map;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;

import app.utils.connman.Connection;
import app.utils.uuid.BsonConverter;
import app.utils.uuid.DocumentTextWriter;
import t3.eldanex.gui.q.linking.ChangeTypeWizard;
import t3.utils.data.read.cursor.DocumentCursor;
import t3.utils.data.read.cursor.DocumentSource;
import t3.utils.document.RootDocument;
import t3.utils.document.FieldType;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.wizard.SettingsWizardDialog;
import t3.utils.export.source.CollectionRef;
import t3.utils.schema.SchemaScanner;
import t3.utils.widgets.WidgetUtils;

/**
 * Changes the type of fields in every document of a collection: each value is converted to the
 * field's new type; a value that cannot be converted gets the field's fallback value. A field with
 * embedded fields has all of them converted.
 */
public final class FieldTypeChanger {

    /** Documents scanned for the fields offered in the wizard. */
    private static final int SCAN = 1000;

    /** Scans the collection, lets the user choose the changes and applies them. */
    public static void open(Shell shell, Connection connection, String database, String collection) {
        java.util.List<RootDocument> documents = new java.util.ArrayList<>();
        DocumentCursor cursor = new DocumentSource(connection, CollectionRef.of(database, collection), false, false).cursor();
        while (documents.size() < SCAN && cursor.hasNext()) {
            documents.add(cursor.next());
        }
        cursor.close();
        ChangeTypeWizard wizard = new ChangeTypeWizard("Change field types of " + database + "." + collection, true, true, true, new WizardSettings());
        // The wizard copies only the types and fallbacks of the settings it is given: the schema goes to its own.
        wizard.getSettings().setSchema(SchemaScanner.merge(documents, true));
        if (new SettingsWizardDialog(shell, wizard, null, false, false, false).open() != Window.OK) {
            return;
        }
        long[] changed = new long[1];
        WidgetUtils.runBusy(shell, () -> {
            try {
                changed[0] = apply(connection.getDatabase(database).getCollection(collection), wizard.getSettings());
            } catch (RuntimeException e) {
                Logger.error(e, "Changing field types failed");
                MessageDialogs.showError(shell, "Change field types", "Changing the field types failed: " + e.getMessage());
                changed[0] = -1;
            }
        });
        if (changed[0] >= 0) {
            MessageDialogs.showInformation(shell, "Change field types", changed[0] + " document(s) changed.");
        }
    }

    /** Converts the chosen fields of every document; returns the number of documents changed. */
    public static long apply(MongoCollection<Document> collection, WizardSettings settings) {
        long changed = 0;
        try (MongoCursor<Document> cursor = collection.find().iterator()) {
            while (cursor.hasNext()) {
                Document document = cursor.next();
                boolean modified = false;
                for (Map.Entry<String, FieldType> change : settings.getTypes().entrySet()) {
                    if (change.getValue() != FieldType.UNKNOWN) {
                        modified |= convertAt(document, change.getKey().split("\\."), 0, change.getValue(), settings.getFallbacks().get(change.getKey()));
                    }
                }
                if (modified) {
                    collection.replaceOne(new Document("_id", document.get("_id")), document);
                    changed++;
                }
            }
        }
        return changed;
    }

    private static boolean convertAt(Document document, String[] path, int index, FieldType type, Object fallback) {
        if (!document.containsKey(path[index])) {
            return false;
        }
        Object value = document.get(path[index]);
        if (index < path.length - 1) {
            return value instanceof Document && convertAt((Document) value, path, index + 1, type, fallback);
        }
        Object converted = convert(value, type, fallback);
        document.put(path[index], converted);
        return !java.util.Objects.equals(value, converted);
    }

    private static Object convert(Object value, FieldType type, Object fallback) {
        if (value instanceof Document) {
            Document embedded = new Document();
            ((Document) value).forEach((k, v) -> embedded.put(k, convert(v, type, fallback)));
            return embedded;
        }
        Object converted = new DocumentTextWriter().convert(BsonConverter.typeOf(value), value, type);
        return converted == null && type != FieldType.NULL ? fallback : converted;
    }

    private FieldTypeChanger() {
    }
}
