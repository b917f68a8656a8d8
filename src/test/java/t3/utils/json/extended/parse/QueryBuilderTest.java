package t3.utils.json.extended.parse;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.DBRef;

import java.util.Date;

import org.bson.types.Binary;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;

import t3.utils.common.QueryParseException;
import t3.utils.document.Document2;
import t3.utils.document.FieldType;

class QueryBuilderTest {

    @Test
    void extendedJsonBecomesTypedValues() throws QueryParseException {
        Document2 doc = new QueryBuilder().parse("{_id: {\"$oid\": \"5f1d7e3a9b1e8a3c4d5e6f70\"},\n"
                + " at: {'$date': '2020-01-02T03:04:05.006Z'}, when: {$date: 1500},\n"
                + " bin: {$binary: {base64: 'AQI=', subType: '80'}}, n: {$numberLong: '5'},\n"
                + " list: [1, 2.5, 'x', null, {$numberInt: '7'}], big: 3000000000}", true);

        assertEquals(new ObjectId("5f1d7e3a9b1e8a3c4d5e6f70"), doc.getId());
        assertEquals(FieldType.DATE, doc.getNode("at").getType());
        assertEquals(1577934245006L, ((Date) doc.getNode("at").getValue()).getTime());
        assertEquals(new Date(1500), doc.getNode("when").getValue());
        assertEquals(new Binary((byte) 0x80, new byte[]{1, 2}), doc.getNode("bin").getValue());
        assertEquals(5L, doc.getNode("n").getValue());
        assertEquals(FieldType.NUMBER_INT, doc.getNode("list.4").getType());
        assertEquals(2.5, doc.getNode("list.1").getValue());
        assertEquals(1, doc.getNode("list.0").getValue());
        assertEquals(3000000000L, doc.getNode("big").getValue());
    }

    @Test
    void referencesNeedDbAsTheirThirdKey() throws QueryParseException {
        Document2 doc = new QueryBuilder().parse("{a: {$ref: 'u', $id: 1, $db: 'd'}, b: {$ref: 'u', $id: 1, x: 2}}", true);
        assertEquals(new DBRef("d", "u", 1), doc.getNode("a").getValue());
        assertEquals(FieldType.OBJECT, doc.getNode("b").getType());
    }

    @Test
    void errorsTellWhereTheTextFails() {
        QueryParseException e = assertThrows(QueryParseException.class, () -> new QueryBuilder().parse("{a: 1,\n  b 2}", false));
        assertEquals(2, e.getLine());
        assertEquals(5, e.getColumn());
        assertEquals(11, e.getOffset());
        assertThrows(QueryParseException.class, () -> new QueryBuilder().parse("{n: {$numberInt: 'x'}}", false));
        assertThrows(QueryParseException.class, () -> new QueryBuilder().parse(" ", true));
        assertDoesNotThrow(() -> new QueryBuilder().parse(" ", false));
    }
}
