/*
 * Recursive-descent parser that turns query text into a RootDocument. All read methods share the
 * text and a cursor position: each starts reading at pos and leaves it just past what it consumed.
 * Objects are read member by member and then offered to ExtendedJsonParser, arrays become
 * ArrayFields, and scalars, regular expressions and shell constructors such as NumberLong(5)
 * become DocumentNodes typed by BsonConverter. parse resets the text and cursor on every call, so
 * a builder reads one text at a time. append adds the parsed fields to a separate document
 * collected across calls.
 */
package t3.utils.json.extended.parse;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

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

import com.mongodb.DBRef;

import app.utils.uuid.BsonConverter;
import app.utils.uuid.HexUuidCodec;
import app.utils.uuid.SwappedUuidCodec;
import app.utils.uuid.UuidBytes;
import t3.utils.common.DateTimeUtils;
import t3.utils.common.QueryParseException;
import t3.utils.document.ArrayField;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;

/**
 * Parses query text as typed in the query editors into a document tree. The text is a JSON object
 * whose keys may go unquoted and whose strings may use single quotes; extended JSON objects such
 * as {"$oid": "..."} or {"$date": "..."} become typed values (ExtendedJsonParser).
 */
public class QueryBuilder {
    /**
     * Collects the fields of every append call; parse and build return fresh documents and leave
     * this one alone.
     */
    private final RootDocument document = new RootDocument();
    private String text;
    private int pos;

    /**
     * @param strict when true, blank text is an error; otherwise it gives an empty document
     */
    public RootDocument parse(String text, boolean strict) throws QueryParseException {
        // Null text counts as empty, so with strict false it gives an empty document.
        this.text = text == null ? "" : text;
        this.pos = 0;
        RootDocument result = new RootDocument();
        skipSpace();
        // Text that is empty or only whitespace, such as "   ", reaches the end here.
        if (pos == this.text.length()) {
            if (strict)
                throw error("Expected a JSON object");
            return result;
        }
        expect('{');
        readMembers(result);
        skipSpace();
        // Anything after the closing brace fails; in "{a:1} x" the error points at the x.
        if (pos < this.text.length())
            throw error("Unexpected text after the JSON object");
        return result;
    }

    public RootDocument build(String text, boolean strict) throws QueryParseException {
        return parse(text, strict);
    }

    /** Parses the text and adds its fields to the document this builder collects. */
    public void append(String text, boolean strict) throws QueryParseException {
        // The whole text is parsed before any field is added, so a text that fails to parse adds
        // nothing.
        for (Object child : parse(text, strict).getChildren()) {
            document.addChild((DocumentNode) child);
        }
    }

    public RootDocument getDocument() {
        return document;
    }

    // reads "key : value" pairs up to the closing brace; the opening one is already read
    private void readMembers(FieldNode target) throws QueryParseException {
        skipSpace();
        // An empty object such as "{}" or "{ }" ends here without reading a member.
        if (peek() == '}') {
            pos++;
            return;
        }
        do {
            skipSpace();
            // A quoted key is read with the string escapes; otherwise the key is a run of letters,
            // digits, '_', '$' and '.', so a.b and $gt need no quotes.
            String name = peek() == '"' || peek() == '\'' ? readString() : readBareKey();
            skipSpace();
            expect(':');
            target.addChild(readValue(name));
            skipSpace();
        } while (accept(','));
        expect('}');
    }

    private DocumentNode readValue(String name) throws QueryParseException {
        skipSpace();
        char c = peek();
        if (c == '{') {
            pos++;
            FieldNode object = new FieldNode(name);
            readMembers(object);
            // A non-null typed result replaces the plain object, so {"$oid": "..."} can become a
            // single typed value rather than a nested field.
            DocumentNode typed = ExtendedJsonParser.parseValue(object);
            return typed != null ? typed : object;
        }
        if (c == '[') {
            pos++;
            ArrayField array = new ArrayField(name);
            skipSpace();
            if (accept(']'))
                return array;
            int index = 0;
            do {
                // Elements are named by their index, "0", "1" and so on.
                array.addElement(readValue(Integer.toString(index++)));
                skipSpace();
            } while (accept(','));
            expect(']');
            return array;
        }
        Object value;
        if (c == '"' || c == '\'') {
            value = readString();
        } else if (text.startsWith("true", pos) || text.startsWith("false", pos) || text.startsWith("null", pos)) {
            String word = readBareKey();
            // readBareKey reads the whole word; "null" gives a null value and the others go
            // through Boolean.valueOf.
            value = word.equals("null") ? null : Boolean.valueOf(word);
        } else if (c == '/') {
            value = readRegex();
        } else if (Character.isLetter(c)) {
            // Any other leading letter starts a shell constructor such as ObjectId("...") or new
            // Date(...).
            value = readShellValue();
        } else {
            // Everything else is read as a number, which reports "Expected a value" when no number
            // is found.
            value = readNumber();
        }
        return new DocumentNode(name, BsonConverter.typeOf(value), value);
    }

    // the shell forms DocumentTextWriter writes: NumberLong(5), ISODate("..."), ObjectId("..."), DBRef(...), ...
    private Object readShellValue() throws QueryParseException {
        // The start is kept so that an error points at the constructor's name, not inside its
        // arguments.
        int start = pos;
        String name = readBareKey();
        // An optional "new" is skipped, so new Date(0) reads like Date(0).
        if (name.equals("new")) {
            skipSpace();
            name = readBareKey();
        }
        // undefined is the one form read without parentheses.
        if (name.equals("undefined"))
            return new BsonUndefined();
        expect('(');
        List<Object> args = new ArrayList<>();
        skipSpace();
        if (!accept(')')) {
            do {
                DocumentNode arg = readValue(Integer.toString(args.size()));
                // An object argument is turned into a Document, as the scope of Code needs; other
                // arguments keep the node's value.
                args.add(arg instanceof FieldNode ? BsonConverter.toDocument((FieldNode) arg) : arg.getValue());
                skipSpace();
            } while (accept(','));
            expect(')');
        }
        try {
            // The first argument as text drives most cases: NumberLong(5) and NumberLong("5") both
            // give "5" and then the Long 5.
            String first = args.isEmpty() ? null : String.valueOf(args.get(0));
            switch (name) {
                case "NumberLong": return Long.valueOf(first);
                case "NumberInt": return Integer.valueOf(first);
                case "NumberDecimal": return Decimal128.parse(first);
                case "ObjectId": return first == null ? new ObjectId() : new ObjectId(first);
                case "ISODate":
                // No argument gives the current time, a number is taken as milliseconds, and
                // anything else is parsed as an instant by DateTimeUtils.
                case "Date": return first == null ? new Date() : args.get(0) instanceof Number ? new Date(((Number) args.get(0)).longValue()) : Date.from(DateTimeUtils.parseInstant(first));
                case "Timestamp": return new BsonTimestamp(((Number) args.get(0)).intValue(), ((Number) args.get(1)).intValue());
                // The arguments are the subtype number and then the Base64 text of the bytes.
                case "BinData": return new Binary(((Number) args.get(0)).byteValue(), Base64.getDecoder().decode((String) args.get(1)));
                case "UUID": return new Binary(SwappedUuidCodec.subtype(), UuidBytes.applyByteOrder(new HexUuidCodec().parse(first)));
                // A second argument makes Code carry a scope document.
                case "Code": return args.size() > 1 ? new CodeWithScope(first, (Document) args.get(1)) : new Code(first);
                // With three arguments the third is the database name, passed first to the DBRef
                // constructor before the collection and id.
                case "DBRef": return args.size() > 2 ? new DBRef((String) args.get(2), first, args.get(1)) : new DBRef(first, args.get(1));
                case "Symbol": return new Symbol(first);
                case "MinKey": return new MinKey();
                case "MaxKey": return new MaxKey();
                default: break;
            }
        } catch (RuntimeException e) {
            // a wrong argument is reported below like an unknown name
        }
        // Missing, wrongly typed or malformed arguments throw inside the switch and end here like
        // an unknown name, with the error placed at the constructor's start.
        pos = start;
        throw error("Expected a value");
    }

    // /pattern/options, as the writer shows a regular expression
    private Object readRegex() throws QueryParseException {
        // Skips the opening slash; a backslash also skips the next character, so \/ does not end
        // the pattern.
        int start = ++pos;
        while (pos < text.length() && text.charAt(pos) != '/')
            pos += text.charAt(pos) == '\\' ? 2 : 1;
        if (pos >= text.length())
            throw error("Unterminated regular expression");
        // The pattern keeps its backslashes as written, and pos moves past the closing slash.
        String pattern = text.substring(start, pos++);
        int options = pos;
        // The options are the letters right after the closing slash; /ab/i gives options "i".
        while (pos < text.length() && Character.isLetter(text.charAt(pos)))
            pos++;
        return new BsonRegularExpression(pattern, text.substring(options, pos));
    }

    private Object readNumber() throws QueryParseException {
        int start = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
            pos++;
        String number = text.substring(start, pos);
        try {
            // Whole numbers become Integer when they fit and Long otherwise: 5 gives an Integer
            // and 3000000000 a Long, while a value beyond long throws and is reported below. "+5"
            // does not match this pattern and becomes the Double 5.0.
            if (number.matches("-?\\d+")) {
                long value = Long.parseLong(number);
                if (value == (int) value)
                    return Integer.valueOf((int) value);
                return Long.valueOf(value);
            }
            // Decimals and exponents become Double, so "1e3" gives 1000.0.
            return Double.valueOf(number);
        } catch (NumberFormatException e) {
            // An empty run, as when the value starts with '}', or a malformed run such as "1-2" is
            // reported at the value's start.
            pos = start;
            throw error("Expected a value");
        }
    }

    private String readString() throws QueryParseException {
        // The opening quote sets the terminator, so the other kind of quote may appear inside
        // unescaped.
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            if (c == '\\' && pos < text.length()) {
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (pos + 4 > text.length())
                            throw error("Invalid escape sequence");
                        try {
                            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("Invalid escape sequence");
                        }
                        pos += 4;
                        break;
                    // Any other escaped character stands for itself, which covers \", \', \\ and
                    // \/.
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        // Reaching the end without the closing quote is an error.
        if (pos == text.length())
            throw error("Unterminated string");
        pos++;
        return sb.toString();
    }

    private String readBareKey() throws QueryParseException {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_$.".indexOf(text.charAt(pos)) >= 0))
            pos++;
        // A key of length zero, as when a member starts with ':', is an error.
        if (start == pos)
            throw error("Expected a field name");
        return text.substring(start, pos);
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    private char peek() {
        // '\0' stands for the end of the text, so comparisons past the end fail without an index
        // error.
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private boolean accept(char c) {
        if (peek() != c)
            return false;
        pos++;
        return true;
    }

    private void expect(char c) throws QueryParseException {
        // Unlike accept, expect skips whitespace first.
        skipSpace();
        if (!accept(c))
            throw error("Expected '" + c + "'");
    }

    // line and column count from 1, the offset from 0
    private QueryParseException error(String message) {
        int line = 1;
        int lineStart = 0;
        for (int i = 0; i < pos && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        return new QueryParseException(message, line, pos - lineStart + 1, pos);
    }
}
