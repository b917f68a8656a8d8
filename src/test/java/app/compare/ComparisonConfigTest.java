/*
 * Checks that a ComparisonConfig survives copy and a toMap/fromMap round trip, and that a stored
 * map without a float tolerance gets the default. It also checks how PairComparator applies the
 * config's number rules and field lists to two documents. The config helper builds both collection
 * sides with one shared random id. The compare helper turns both documents into root fields, runs
 * the comparator and reads the status set on the source root.
 */
package app.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.bson.types.Decimal128;
import org.junit.jupiter.api.Test;

import app.utils.uuid.BsonConverter;
import t3.progress.PairComparator;
import t3.utils.document.DiffStatus;
import t3.utils.document.RootDocument;

class ComparisonConfigTest {

    private static ComparisonConfig config(CompareMode mode, ConflictList fields, ConflictList ignored) {
        String id = UUID.randomUUID().toString();
        return new ComparisonConfig(new CollectionConfig(id, "a", "db", "{x:1}", "{}"),
                new CollectionConfig(id, "b", "db", "{}", "{}"), true, null, mode, fields, ignored);
    }

    @Test
    void mapRoundTripKeepsListsAndOccurrence() {
        ConflictList ignored = new ConflictList();
        ignored.add(new FieldSpec("a", OccurrenceMode.ABSOLUTE_PATH));
        ignored.add(new FieldSpec("b", OccurrenceMode.ANY_OCCURRENCE));
        ComparisonConfig c = config(CompareMode.IGNORE_FIELDS, null, ignored);
        c.setBatchSize(17);
        ComparisonConfig copy = c.copy();
        assertEquals(c, copy);
        // Ignored fields are listed in the order they were added, and an ANY_OCCURRENCE field gets
        // the "(any)" suffix.
        assertEquals("All fields, except: a, b (any)", copy.describeComparisonFields());
        // With null for its last two arguments, fromMap still restores the batch size and the
        // ignored list from toMap's output.
        ComparisonConfig read = ComparisonConfig.fromMap(c.toMap(), null, null);
        assertEquals(17, read.getBatchSize());
        assertEquals(c.getIgnoredFields(), read.getIgnoredFields());
    }

    @Test
    void storedMapWithoutToleranceGetsTheDefault() {
        Map map = config(CompareMode.ALL_FIELDS, null, null).toMap();
        // Dropping the key gives a stored map with no tolerance, so fromStoredMap must fill in
        // DEFAULT_FLOAT_TOLERANCE.
        map.remove("floatComparisonTolerance");
        assertEquals(ComparisonConfig.DEFAULT_FLOAT_TOLERANCE, ComparisonConfig.fromStoredMap(map).getFloatTolerance());
    }

    private static DiffStatus compare(ComparisonConfig c, Document s, Document t) {
        RootDocument a = BsonConverter.asRootField(s);
        RootDocument b = BsonConverter.asRootField(t);
        // The comparator writes its result onto the roots, and only the source root's status is
        // returned.
        new PairComparator(c).compare(a, b, null);
        return a.getStatus();
    }

    @Test
    void comparatorFollowsNumberRulesAndFieldLists() {
        ComparisonConfig c = config(CompareMode.ALL_FIELDS, null, null);
        Document s = new Document("_id", 1).append("n", 1).append("sub", new Document("f", 1.0));
        // Under default settings this pair is DIFFERING: n is an Integer on one side and a Long on
        // the other, and f differs by 1e-7.
        Document t = new Document("_id", 1).append("n", 1L).append("sub", new Document("f", 1.0000001));
        assertEquals(DiffStatus.DIFFERING, compare(c, s, t));
        c.setNumbersEqual(true);
        // Once numbersEqual is on, a double and a Decimal128 parsed from the same decimal text
        // count as equal.
        assertTrue(PairComparator.numbersEqual(0.1, Decimal128.parse("0.1"), c));
        c.setCompareFloatsWithTolerance(true);
        c.setFloatTolerance(1e-6);
        // With numbers compared by value and a tolerance of 1e-6, both the int/long n and the 1e-7
        // gap in f count as equal.
        assertEquals(DiffStatus.IDENTICAL, compare(c, s, t));

        ConflictList ignored = new ConflictList();
        ignored.add(new FieldSpec("f", OccurrenceMode.ANY_OCCURRENCE));
        // t2 changes f to 9.0 and adds a null z, yet ignoring f at any depth still gives
        // IDENTICAL.
        Document t2 = new Document("_id", 1).append("n", 1).append("sub", new Document("f", 9.0)).append("z", null);
        assertEquals(DiffStatus.IDENTICAL, compare(config(CompareMode.IGNORE_FIELDS, null, ignored), s, t2));
        ConflictList only = new ConflictList();
        // Comparing only the absolute path sub.f, where 1.0 meets 9.0, marks both the root and
        // that node DIFFERING.
        only.add(new FieldSpec("sub.f", OccurrenceMode.ABSOLUTE_PATH));
        RootDocument a = BsonConverter.asRootField(s);
        RootDocument b = BsonConverter.asRootField(t2);
        new PairComparator(config(CompareMode.SPECIFIC_FIELDS, only, null)).compare(a, b, null);
        assertEquals(DiffStatus.DIFFERING, a.getStatus());
        assertTrue(a.getNode("sub.f").getMatchMode() == DiffStatus.DIFFERING);
    }
}
