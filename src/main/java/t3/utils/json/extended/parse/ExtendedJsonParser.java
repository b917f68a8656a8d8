package t3.utils.json.extended.parse;

import com.google.common.io.BaseEncoding;
import com.mongodb.DBRef;

import java.time.Instant;
import java.util.Base64;
import java.util.Date;

import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import t3.utils.document.FieldType;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;
import t3.utils.common.QueryParseException;
import t3.utils.common.DateTimeUtils;
import app.utils.uuid.BsonConverter;

/**
 * Extended JSON parser.
 * <p>
 * Converts MongoDB extended JSON structures into typed document nodes.
 */
public class ExtendedJsonParser
{
    /**
     * Deny creating instance of this parser as all methods are static
     */
    private ExtendedJsonParser() {
        // nothing to do
    }


    /**
     * Tries each extended JSON form in turn
     * @param fieldNode The object node to be parsed
     * @return The typed node of the first matching form, otherwise null
     * @throws QueryParseException When a matching form holds an invalid value
     */
    static DocumentNode parseValue(FieldNode fieldNode) throws QueryParseException
    {
        // Forms are told apart by key names and child count, so at most one parser can match a
        // node. Order matters only for errors: an invalid $numberInt or $binary throws and ends
        // the search. An invalid $numberLong, $numberDecimal or $oid yields null, so the whole
        // call returns null.
        DocumentNode document = null;
        document = parseObjectId(fieldNode);
        if (document != null) return document;

        document = parseNumberInt(fieldNode);
        if (document != null) return document;

        document = parseNumberLong(fieldNode);
        if (document != null) return document;

        document = parseNumberDecimal(fieldNode);
        if (document != null) return document;

        document = parseDate(fieldNode);
        if (document != null) return document;

        document = parseBinary(fieldNode);
        if (document != null) return document;

        document = parseTimestamp(fieldNode);
        if (document != null) return document;

        document = parseRegex(fieldNode);
        if (document != null) return document;

        document = parseDbRef(fieldNode);
        if (document != null) return document;

        document = parseCode(fieldNode);
        if (document != null) return document;

        document = parseCodeWithScope(fieldNode);
        if (document != null) return document;

        document = parseMinKey(fieldNode);
        if (document != null) return document;

        document = parseMaxKey(fieldNode);
        if (document != null) return document;

        document = parseUndefined(fieldNode);
        if (document != null) return document;

        // This is the last form, so its null is the overall result when nothing matches.
        return parseSymbol(fieldNode);
    }

    /**
     * Parses $date extended JSON structure to Date object
     * @param fieldNode The object node to be parsed
     * @return Date object if node is valid $date JSON, otherwise null
     */
    private static DocumentNode parseDate(FieldNode fieldNode) {
        // Exactly one child named $date is required; any sibling key rejects the form.
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$date") == null) {
            return null;
        }
        if (fieldNode.getChild("$date").getValue() instanceof String){
            // A string the date utility cannot parse gives null, not an error.
            Instant instant = DateTimeUtils.parseInstant((String) fieldNode.getChild("$date").getValue());
            if (instant != null) {
                return new DocumentNode(fieldNode.getName(), FieldType.DATE, Date.from(instant));
            }
        } else if (fieldNode.getChild("$date").getValue() instanceof Number){
            Number number = (Number) fieldNode.getChild("$date").getValue();
            // Numbers are epoch milliseconds. longValue drops any fraction, so 1500.9 becomes 1500
            // ms.
            return new DocumentNode(fieldNode.getName(), FieldType.DATE, new Date(number.longValue()));
        }
        return null;
    }

    /**
     * Parses $regularExpression or $regex with $options extended JSON structure
     * to BsonRegularExpression object
     * @param fieldNode The regex to be parsed
     * @return BsonRegularExpression if node is valid regular expression JSON, otherwise null
     */
    private static DocumentNode parseRegex(FieldNode fieldNode) {
        // Canonical form: a single $regularExpression object with string pattern and options.
        if (fieldNode.getChildren().size() == 1) {
            String FIELD_NAME = "$regularExpression";
            // instanceof also fails for an absent child, so no separate null check is needed.
            if (!(fieldNode.getChild(FIELD_NAME) instanceof FieldNode)) {
                return null;
            }
            FieldNode regNode = (FieldNode) fieldNode.getChild(FIELD_NAME);
            final String PATTERN_FIELD_NAME = "pattern";
            final String OPTIONS_FIELD_NAME = "options";
            if (regNode.getChild(PATTERN_FIELD_NAME) == null
                    || regNode.getChild(OPTIONS_FIELD_NAME) == null
                    || !(regNode.getChild(PATTERN_FIELD_NAME).getValue() instanceof String)
                    || !(regNode.getChild(OPTIONS_FIELD_NAME).getValue() instanceof String)) {
                return null;
            }
            String pattern = (String) regNode.getChild(PATTERN_FIELD_NAME).getValue();
            String options = (String) regNode.getChild(OPTIONS_FIELD_NAME).getValue();
            return new DocumentNode(fieldNode.getName(), FieldType.REGEX,
                    new BsonRegularExpression(pattern, options));
        } else if (fieldNode.getChildren().size() == 2) {
            // Legacy form: exactly the two keys $regex and $options, both strings. The options are
            // passed on without checking.
            final String PATTERN_FIELD_NAME = "$regex";
            final String OPTIONS_FIELD_NAME = "$options";
            if (fieldNode.getChild(PATTERN_FIELD_NAME) != null &&
                    fieldNode.getChild(PATTERN_FIELD_NAME).getValue() instanceof String &&
                    fieldNode.getChild(OPTIONS_FIELD_NAME) != null &&
                    fieldNode.getChild(OPTIONS_FIELD_NAME).getValue() instanceof String) {
                String pattern = (String) fieldNode.getChild(PATTERN_FIELD_NAME).getValue();
                String options = (String) fieldNode.getChild(OPTIONS_FIELD_NAME).getValue();
                return new DocumentNode(fieldNode.getName(), FieldType.REGEX,
                        new BsonRegularExpression(pattern, options));
            }
        }
        return null;
    }

    /**
     * Parses $timestamp extended JSON structure to BsonTimestamp object
     * @param fieldNode The timestamp to be parsed
     * @return BsonTimestamp object if node is valid $timestamp JSON, otherwise null
     */
    private static DocumentNode parseTimestamp(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$timestamp") == null) {
            return null;
        }
        // The $timestamp value must be an object with exactly the keys t and i.
        if (!(fieldNode.getChild("$timestamp") instanceof FieldNode)) {
            return null;
        }
        FieldNode field = (FieldNode) fieldNode.getChild("$timestamp");
        if (field.getChildren().size() != 2 || field.getChild("t") == null || field.getChild("i") == null) {
            return null;
        }
        if (!(field.getChild("t").getValue() instanceof Number) ||
                !(field.getChild("i").getValue() instanceof Number)) {
            return null;
        }
        Number t = (Number) field.getChild("t").getValue();
        Number i = (Number) field.getChild("i").getValue();
        // intValue narrows the value. For a Long, 4294967295 becomes -1, so values above
        // Integer.MAX_VALUE wrap instead of failing.
        return new DocumentNode(fieldNode.getName(), FieldType.TIMESTAMP,
                new BsonTimestamp(t.intValue(), i.intValue()));
    }

    /**
     * Parses $code extended JSON structure to Code object
     * @param fieldNode The code to be parsed
     * @return Code object if node is valid $code JSON, otherwise null
     */
    private static DocumentNode parseCode(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$code") == null) {
            return null;
        }
        // A non-string $code is not an error; the node is simply not read as code.
        if (!(fieldNode.getChild("$code").getValue() instanceof String)) {
            return null;
        }
        String code = (String) fieldNode.getChild("$code").getValue();
        return new DocumentNode(fieldNode.getName(), FieldType.CODE, new Code(code));
    }

    /**
     * Parses $code with $scope extended JSON structure to CodeWithScope object
     * @param fieldNode The code with scope to be parsed
     * @return CodeWithScope object if node is valid $code, $scope JSON, otherwise null
     */
    private static DocumentNode parseCodeWithScope(FieldNode fieldNode) {
        // Needs two children, $code and $scope. A lone $code is handled by parseCode.
        if (fieldNode.getChildren().size() != 2 || fieldNode.getChild("$code") == null ||
                fieldNode.getChild("$scope") == null) {
            return null;
        }
        if (!(fieldNode.getChild("$code").getValue() instanceof String) ||
                !(fieldNode.getChild("$scope") instanceof FieldNode)) {
            return null;
        }
        String code = (String) fieldNode.getChild("$code").getValue();
        // The scope must be an object node and is converted to a Document.
        Document scope = BsonConverter.toDocument((FieldNode) fieldNode.getChild("$scope"));
        return new DocumentNode(fieldNode.getName(), FieldType.CODE_WITH_SCOPE, new CodeWithScope(code, scope));
    }

    /**
     * Parses $numberInt extended JSON structure to Integer object
     * @param fieldNode The number to be parsed
     * @return Integer object if node is valid $numberInt JSON, otherwise null
     * @throws QueryParseException When $numberInt field is not valid integer
     */
    private static DocumentNode parseNumberInt(FieldNode fieldNode) throws QueryParseException {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$numberInt") == null) {
            return null;
        }
        // A non-string value returns null, but a string that does not parse throws.
        if (!(fieldNode.getChild("$numberInt").getValue() instanceof String)) {
            return null;
        }
        String numberInt = (String) fieldNode.getChild("$numberInt").getValue();
        int number;
        try {
            // Out-of-range text such as "2147483648" also fails here and raises the exception. Its
            // position arguments are all 0.
            number = Integer.parseInt(numberInt);
        } catch (NumberFormatException e) {
            throw new QueryParseException("$numberInt field value is not valid.", 0, 0, 0);
        }
        return new DocumentNode(fieldNode.getName(), FieldType.NUMBER_INT, number);
    }

    /**
     * Parses $numberDecimal extended JSON structure to Decimal128 object
     * @param fieldNode The number to be parsed
     * @return Decimal object if node is valid $numberDecimal JSON, otherwise null
     */
    private static DocumentNode parseNumberDecimal(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$numberDecimal") == null) {
            return null;
        }
        if (!(fieldNode.getChild("$numberDecimal").getValue() instanceof String)) {
            return null;
        }
        String numberDecimal = (String) fieldNode.getChild("$numberDecimal").getValue();
        try {
            // Unparsable text returns null rather than throwing, unlike $numberInt.
            return new DocumentNode(fieldNode.getName(), FieldType.NUMBER_DECIMAL, Decimal128.parse(numberDecimal));
        } catch (NumberFormatException e) {
            return null;
        }
    }


    /**
     * Parses $numberLong extended JSON structure to Long object
     * @param fieldNode The number to be parsed
     * @return Long object if node is valid $numberLong JSON, otherwise null
     */
    private static DocumentNode parseNumberLong(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$numberLong") == null) {
            return null;
        }
        if (!(fieldNode.getChild("$numberLong").getValue() instanceof String)) {
            return null;
        }
        String numberLong = (String) fieldNode.getChild("$numberLong").getValue();
        long number;
        try {
            // Text outside the long range, such as "9223372036854775808", fails here and gives
            // null.
            number = Long.parseLong(numberLong);
        } catch (NumberFormatException e) {
            return null;
        }
        return new DocumentNode(fieldNode.getName(), FieldType.NUMBER_LONG, number);
    }

    /**
     * Parses $oid extended JSON structure to ObjectId object
     * @param fieldNode The object id object to be parsed
     * @return ObjectId object if node is valid $oid JSON, otherwise null
     */
    private static DocumentNode parseObjectId(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$oid") == null) {
            return null;
        }
        if (!(fieldNode.getChild("$oid").getValue() instanceof String)) {
            return null;
        }
        String objectId = (String) fieldNode.getChild("$oid").getValue();
        try {
            // ObjectId needs 24 hex digits. Other text raises IllegalArgumentException, which
            // gives null.
            return new DocumentNode(fieldNode.getName(), FieldType.OBJECT_ID, new ObjectId(objectId));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Parses $binary extended JSON structure to Binary object
     * @param fieldNode The binary object to be parsed
     * @return Binary object if node is valid $binary JSON, otherwise null
     * @throws QueryParseException When values in $binary field are invalid base64, hex or $type value
     */
    private static DocumentNode parseBinary(FieldNode fieldNode) throws QueryParseException {
        // Canonical form: one $binary object with exactly the two string keys base64 and subType.
        if (fieldNode.getChildren().size() == 1) {
            String FIELD_NAME = "$binary";
            if (!(fieldNode.getChild(FIELD_NAME) instanceof FieldNode)) {
                return null;
            }
            FieldNode nodeBinary = (FieldNode) fieldNode.getChild(FIELD_NAME);
            final String BASE64_FIELD_NAME = "base64";
            final String SUBTYPE_FIELD_NAME = "subType";
            if (nodeBinary.getChildren().size() != 2 ||
                    nodeBinary.getChild(BASE64_FIELD_NAME) == null ||
                    !(nodeBinary.getChild(BASE64_FIELD_NAME).getValue() instanceof String) ||
                    nodeBinary.getChild(SUBTYPE_FIELD_NAME) == null ||
                    !(nodeBinary.getChild(SUBTYPE_FIELD_NAME).getValue() instanceof String)) {
                return null;
            }
            String base64 = (String) nodeBinary.getChild(BASE64_FIELD_NAME).getValue();
            byte[] bytes;
            try {
                // Only standard base64 is accepted here; unlike the legacy form, there is no hex
                // fallback.
                bytes = Base64.getDecoder().decode(base64);
            } catch (Exception e) {
                throw new QueryParseException("base64 field under $binary field is not valid.", 0, 0, 0);
            }
            String typeStr = (String) nodeBinary.getChild(SUBTYPE_FIELD_NAME).getValue();
            byte type;
            try {
                // subType is one hex byte, "00" to "ff"; user subtypes "80" and above are kept as
                // the same (negative) byte.
                type = parseSubType(typeStr);
            } catch (NumberFormatException e) {
                throw new QueryParseException("$type field value is not valid.", 0, 0, 0);
            }
            return new DocumentNode(fieldNode.getName(), FieldType.BINARY, new Binary(type, bytes));

        } else if (fieldNode.getChildren().size() == 2) {
            // Legacy form: a $binary string plus a $type string.
            final String BINARY_FIELD_NAME = "$binary";
            final String TYPE_FIELD_NAME = "$type";
            if (fieldNode.getChild(BINARY_FIELD_NAME) == null ||
                    !(fieldNode.getChild(BINARY_FIELD_NAME).getValue() instanceof String) ||
                    fieldNode.getChild(TYPE_FIELD_NAME) == null ||
                    !(fieldNode.getChild(TYPE_FIELD_NAME).getValue() instanceof String)) {
                return null;
            }
            String base64 = (String) fieldNode.getChild(BINARY_FIELD_NAME).getValue();
            byte[] bytes;
            try {
                // Base64 is tried first, so text valid in both encodings is read as base64. "ABCD"
                // gives 3 bytes, not the 2 it would give as hex.
                bytes = Base64.getDecoder().decode(base64);
            } catch (Exception e) {
                try {
                    bytes = BaseEncoding.base16().decode(base64);
                } catch (Exception e1) {
                    throw new QueryParseException("$binary field value is not valid.", 0, 0, 0);
                }
            }
            String typeStr = (String) fieldNode.getChild(TYPE_FIELD_NAME).getValue();
            byte type;
            try {
                // Same byte range as the canonical subType.
                type = parseSubType(typeStr);
            } catch (NumberFormatException e) {
                throw new QueryParseException("$type field value is not valid.", 0, 0, 0);
            }

            return new DocumentNode(fieldNode.getName(), FieldType.BINARY, new Binary(type, bytes));
        }
        return null;
    }

    private static byte parseSubType(String typeStr) {
        int subType = Integer.parseInt(typeStr, 16);
        if (subType < 0 || subType > 0xff) {
            throw new NumberFormatException(typeStr);
        }
        return (byte) subType;
    }

    /**
     * Parses $id, $ref, $db extended JSON structure to DBRef object
     * <p>
     * Path $db is optional, so can be used with two or three fields.
     * @param fieldNode The dbref to be parsed
     * @return DBRef object if node is valid $id, $ref, $db JSON, otherwise null
     */
    private static DocumentNode parseDbRef(FieldNode fieldNode) {
        // Two children ($ref, $id) or three (with $db).
        if (fieldNode.getChildren().size() != 2 && fieldNode.getChildren().size() != 3) {
            return null;
        }
        if (fieldNode.getChild("$ref") == null || fieldNode.getChild("$id") == null) {
            return null;
        }
        // A third child must be $db; any other key means the object is not a reference.
        if (fieldNode.getChildren().size() == 3 && fieldNode.getChild("$db") == null) {
            return null;
        }
        if (!(fieldNode.getChild("$ref").getValue() instanceof String)) {
            return null;
        }
        String ref = (String) fieldNode.getChild("$ref").getValue();
        // $id is taken as is, whatever its type.
        Object id = fieldNode.getChild("$id").getValue();
        DBRef dbRef;
        // A $db that is absent or not a string leaves the reference without a database.
        if (fieldNode.getChild("$db") != null && fieldNode.getChild("$db").getValue() instanceof String) {
            String db = (String) fieldNode.getChild("$db").getValue();
            dbRef = new DBRef(db, ref, id);
        } else {
            dbRef = new DBRef(ref, id);
        }
        return new DocumentNode(fieldNode.getName(), FieldType.DBREF, dbRef);
    }

    /**
     * Parses $minKey extended JSON structure to MinKey object
     * @param fieldNode The min key to be parsed
     * @return MinKey object if node is valid $minKey JSON, otherwise null
     */
    private static DocumentNode parseMinKey(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$minKey") == null) {
            return null;
        }
        // Only an Integer 1 matches; a Long or a floating 1.0 does not.
        if (!(fieldNode.getChild("$minKey").getValue() instanceof Integer)) {
            return null;
        }
        Integer minKey= (Integer) fieldNode.getChild("$minKey").getValue();
        if (minKey == null || minKey != 1) {
            return null;
        }
        return new DocumentNode(fieldNode.getName(), FieldType.MIN_KEY, new MinKey());
    }

    /**
     * Parses $maxKey extended JSON structure to MaxKey object
     * @param fieldNode The max key to be parsed
     * @return MaxKey object if node is valid $maxKey JSON, otherwise null
     */
    private static DocumentNode parseMaxKey(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$maxKey") == null) {
            return null;
        }
        // Same rule as $minKey: only an Integer 1 matches.
        if (!(fieldNode.getChild("$maxKey").getValue() instanceof Integer)) {
            return null;
        }
        Integer maxKey= (Integer) fieldNode.getChild("$maxKey").getValue();
        if (maxKey == null || maxKey != 1) {
            return null;
        }
        return new DocumentNode(fieldNode.getName(), FieldType.MAX_KEY, new MaxKey());
    }

    /**
     * Parses $undefined extended JSON structure to BsonUndefined object
     * @param fieldNode The undefined JSON to be parsed
     * @return BsonUndefined if node is valid $undefined true, otherwise null
     */
    private static DocumentNode parseUndefined(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$undefined") == null) {
            return null;
        }
        if (!(fieldNode.getChild("$undefined").getValue() instanceof Boolean)) {
            return null;
        }
        Boolean undefined = (Boolean) fieldNode.getChild("$undefined").getValue();
        // $undefined set to false is not a match and yields null.
        if (!undefined) {
            return null;
        }
        return new DocumentNode(fieldNode.getName(), FieldType.UNDEFINED, new BsonUndefined());
    }

    /**
     * Parses $symbol extended JSON structure to Symbol object
     * @param fieldNode The symbol to be parsed
     * @return Symbol object, if node is valid $symbol JSON, otherwise null
     */
    private static DocumentNode parseSymbol(FieldNode fieldNode) {
        if (fieldNode.getChildren().size() != 1 || fieldNode.getChild("$symbol") == null) {
            return null;
        }
        if (!(fieldNode.getChild("$symbol").getValue() instanceof String)) {
            return null;
        }
        String symbol = (String) fieldNode.getChild("$symbol").getValue();
        return new DocumentNode(fieldNode.getName(), FieldType.SYMBOL, new Symbol(symbol));
    }
}
