/*
 * Checks that BsonConverter turns a MongoDB Document into a RootDocument tree and back without
 * loss. It also checks that DocumentTextWriter renders the tree as shell-style text, and that the
 * tree's search reports match offsets into that text.
 */
package app.utils.uuid;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.DBRef;

import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;

import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;

class BsonConverterTest {

    @Test
    void documentRoundTripsThroughTheTree() {
        ObjectId id = new ObjectId();
        Document doc = new Document("_id", id).append("a", new Document("b", 5L).append("c", List.of(1, "x", new Document("d", true))))
                .append("ref", new Document("$ref", "users").append("$id", id).append("$db", "app"));

        RootDocument tree = BsonConverter.asRootField(doc);

        assertEquals(5L, tree.resolvePathString("a.b").getValue());
        assertEquals("a.c.2.d", tree.resolvePathString("a.c.2.d").getDottedPath());
        assertSame(tree, tree.resolvePathString("a.c.2.d").getDocument());
        assertEquals(id, tree.getId());
        DocumentNode ref = tree.getChild("ref");
        assertEquals(FieldType.DBREF, ref.getType());
        assertEquals(new DBRef("app", "users", id), ref.getValue());

        doc.put("ref", new DBRef("app", "users", id));
        assertEquals(doc, BsonConverter.toDocument(tree));
    }

    @Test
    void unsupportedValuesAbortTheConversion() {
        assertThrows(IllegalArgumentException.class, () -> BsonConverter.asRootField(new Document("x", new Object())));
        // A null document gives a null tree rather than an exception.
        assertNull(BsonConverter.asRootField(null));
    }

    @Test
    void searchFindsOffsetsInTheShellText() {
        RootDocument tree = BsonConverter.asRootField(new Document("name", "Ann").append("n", 5L));
        assertEquals("{\n    \"name\" : \"Ann\",\n    \"n\" : NumberLong(5)\n}".replace("\n", System.lineSeparator()),
                new DocumentTextWriter().write(tree));
        // With one-character line breaks, "Ann" starts at 16: the brace, the break, four spaces,
        // the quoted key, " : " and the opening quote come first. The pair ends at 19, just past
        // its last letter. Passing false ignores case, while true requires an exact match.
        assertEquals(List.of(new Pair<>(16, 19)), tree.getMatches("ann", false));
        assertTrue(tree.getMatches("ann", true).isEmpty());
        assertTrue(tree.contains("NumberLong", true));
    }
}
