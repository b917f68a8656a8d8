/*
 * Checks the query text parser, which turns relaxed extended JSON (unquoted keys, single or double
 * quotes, $-wrapped typed values) into a typed document tree. Tests parse a text and then read
 * nodes back by dotted path, with list elements addressed by index, comparing values and field
 * types. One test writes a BSON document with the text writer and parses the output back to
 * confirm that the two agree. Others cover DBRef detection and the line, column and offset carried
 * by parse errors. The second argument of parse decides whether blank input is an error.
 */
package t3.utils.json.extended.parse;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.DBRef;

import java.util.Date;

import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MinKey;
import org.bson.types.Symbol;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;

import app.utils.uuid.BsonConverter;
import app.utils.uuid.DocumentTextWriter;
import t3.utils.common.QueryParseException;
import t3.utils.document.RootDocument;
import t3.utils.document.FieldType;

class QueryBuilderTest {

    @Test
    void extendedJsonBecomesTypedValues() throws QueryParseException {
        RootDocument doc = new QueryBuilder().parse("{_id: {\"$oid\": \"5f1d7e3a9b1e8a3c4d5e6f70\"},\n"
                + " at: {'$date': '2020-01-02T03:04:05.006Z'}, when: {$date: 1500},\n"
                + " bin: {$binary: {base64: 'AQI=', subType: '80'}}, n: {$numberLong: '5'},\n"
                + " list: [1, 2.5, 'x', null, {$numberInt: '7'}], big: 3000000000}", true);

        // The $oid wrapper becomes the document's _id as an ObjectId.
        assertEquals(new ObjectId("5f1d7e3a9b1e8a3c4d5e6f70"), doc.getId());
        assertEquals(FieldType.DATE, doc.getNode("at").getType());
        // An ISO string under $date becomes a Date whose epoch milliseconds match that text, and a
        // bare number under $date is read as milliseconds.
        assertEquals(1577934245006L, ((Date) doc.getNode("at").getValue()).getTime());
        assertEquals(new Date(1500), doc.getNode("when").getValue());
        // subType '80' is read as hex, which gives binary subtype 0x80.
        assertEquals(new Binary((byte) 0x80, new byte[]{1, 2}), doc.getNode("bin").getValue());
        assertEquals(5L, doc.getNode("n").getValue());
        // "list.4" addresses the fifth list element by index, and $numberInt keeps the int type.
        assertEquals(FieldType.NUMBER_INT, doc.getNode("list.4").getType());
        // Plain numbers keep the narrowest fitting type: 1 stays an Integer and 2.5 a Double.
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so it becomes a Long.
        assertEquals(2.5, doc.getNode("list.1").getValue());
        assertEquals(1, doc.getNode("list.0").getValue());
        assertEquals(3000000000L, doc.getNode("big").getValue());
    }

    @Test
    void shellTextOfTypedValuesReadsBack() throws QueryParseException {
        // the Object editor shows a value as the writer writes it; OK reads that text back
        Document doc = new Document("n", 5L).append("d", Decimal128.parse("7.5")).append("o", new ObjectId("5f1d7e3a9b1e8a3c4d5e6f70"))
                .append("at", new Date(1500)).append("ts", new BsonTimestamp(3, 4)).append("bin", new Binary((byte) 5, new byte[] {1, 2}))
                .append("code", new Code("f()")).append("scoped", new CodeWithScope("g()", new Document("x", 1)))
                .append("ref", new DBRef("d", "u", new ObjectId("5f1d7e3a9b1e8a3c4d5e6f70"))).append("sym", new Symbol("s"))
                .append("min", new MinKey()).append("re", new BsonRegularExpression("a.b", "i"));
        // The writer's text must parse back to an equal document for every type listed, from
        // timestamp and code with scope to DBRef, symbol, MinKey and regex.
        String text = new DocumentTextWriter().write(BsonConverter.asRootField(doc));
        assertEquals(doc, BsonConverter.toDocument(new QueryBuilder().parse(text, true)));
        // A shell-style constructor whose argument is not a number must be rejected, not read as
        // some default.
        assertThrows(QueryParseException.class, () -> new QueryBuilder().parse("{n: NumberLong('x')}", true));
    }

    @Test
    void referencesNeedDbAsTheirThirdKey() throws QueryParseException {
        // The test expects $ref, $id and $db in that order to become a DBRef. When a different key
        // follows $ref and $id, the result stays an ordinary object.
        RootDocument doc = new QueryBuilder().parse("{a: {$ref: 'u', $id: 1, $db: 'd'}, b: {$ref: 'u', $id: 1, x: 2}}", true);
        assertEquals(new DBRef("d", "u", 1), doc.getNode("a").getValue());
        assertEquals(FieldType.OBJECT, doc.getNode("b").getType());
    }

    @Test
    void errorsTellWhereTheTextFails() {
        QueryParseException e = assertThrows(QueryParseException.class, () -> new QueryBuilder().parse("{a: 1,\n  b 2}", false));
        assertEquals(2, e.getLine());
        assertEquals(5, e.getColumn());
        assertEquals(11, e.getOffset());
        // A $numberInt whose text is not a number fails instead of parsing.
        assertThrows(QueryParseException.class, () -> new QueryBuilder().parse("{n: {$numberInt: 'x'}}", false));
        // Blank text is an error when the second argument is true and is accepted when it is
        // false.
        assertThrows(QueryParseException.class, () -> new QueryBuilder().parse(" ", true));
        assertDoesNotThrow(() -> new QueryBuilder().parse(" ", false));
    }
}
