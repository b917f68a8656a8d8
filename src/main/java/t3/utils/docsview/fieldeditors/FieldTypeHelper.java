package t3.utils.docsview.fieldeditors;

import java.util.Date;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import t3.utils.document.FieldType;

/**
 * The types a referenced document's id ($id of a DBRef) can be given in, and their starting
 * values.
 */
final class FieldTypeHelper {

    private FieldTypeHelper() {
    }

    static FieldType[] all() {
        return new FieldType[] {FieldType.OBJECT_ID, FieldType.STRING, FieldType.NUMBER_INT, FieldType.NUMBER_LONG,
                FieldType.NUMBER, FieldType.NUMBER_DECIMAL, FieldType.BOOLEAN, FieldType.DATE, FieldType.SYMBOL};
    }

    static Object defaultValue(FieldType type) {
        switch (type) {
            case OBJECT_ID:
                return new ObjectId();
            case STRING:
                return "";
            case NUMBER_INT:
                return 0;
            case NUMBER_LONG:
                return 0L;
            case NUMBER:
                return 0.0;
            case NUMBER_DECIMAL:
                return Decimal128.parse("0");
            case BOOLEAN:
                return Boolean.FALSE;
            case DATE:
                return new Date();
            case SYMBOL:
                return new Symbol("");
            default:
                return null;
        }
    }
}
