package t3.utils.document;

/**
 * The BSON types a document node can hold; the description is the stored and shown name.
 */
public enum FieldType {
    UNKNOWN("Unknown"),
    NULL("Null"),
    STRING("String"),
    DBREF("DBRef"),
    OBJECT("Object"),
    DOCUMENT("Document"),
    ARRAY("Array"),
    NUMBER("Double"),
    NUMBER_INT("Int32"),
    NUMBER_LONG("Int64"),
    NUMBER_DECIMAL("Decimal128"),
    OBJECT_ID("ObjectId"),
    BOOLEAN("Boolean"),
    DATE("Date"),
    TIMESTAMP("Timestamp"),
    BINARY("Binary"),
    CODE("Code"),
    CODE_WITH_SCOPE("Code with scope"),
    REGEX("Regular expression"),
    MIN_KEY("MinKey"),
    MAX_KEY("MaxKey"),
    SYMBOL("Symbol"),
    UNDEFINED("Undefined");

    private final String description;

    FieldType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The type with this description or constant name (ignoring case), UNKNOWN for any other text. */
    public static FieldType fromString(String text) {
        for (FieldType type : values()) {
            if (type.description.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text))
                return type;
        }
        return UNKNOWN;
    }

    /** The types a field can be changed to. */
    public static FieldType[] getSelectableTypes() {
        return new FieldType[] {STRING, NUMBER, NUMBER_INT, NUMBER_LONG, NUMBER_DECIMAL, BOOLEAN, DATE, OBJECT_ID, NULL};
    }

    @Override
    public String toString() {
        return description;
    }
}
