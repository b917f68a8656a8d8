/*
 * Checks that a script job with one unit survives a round trip through its map form. It also
 * checks that copying gives new ids to both the job and its unit, and that the unit-number and
 * target-path label providers read a row built from the restored unit. Each later step uses the
 * restored objects, so a field the map loses fails a comparison further down.
 */
package t3.eldanex.gui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import t3.eldanex.gui.labels.TargetPathLabelProvider;
import t3.eldanex.gui.labels.UnitNumberLabelProvider;
import t3.utils.export.ScriptTargetContainer;
import t3.utils.export.source.CollectionSource;

class ScriptJobTest {

  @Test
  void aJobSurvivesItsMapAndTheUnitsTableShowsItsUnits() {
    UUID connectionId = UUID.randomUUID();
    // The source names a collection on a random connection id, and that id is compared after the
    // round trip.
    ScriptUnit unit = ScriptUnit.create(null, new CollectionSource(connectionId, "shop", "orders"));
    unit.setScript("db.orders.find({total: {$gt: 100}})");
    unit.setUnitNumber(1);
    unit.setTarget(new ScriptTarget(new ScriptTargetContainer(ScriptTargetContainer.FILE, "/tmp/orders.json")));
    ScriptJob job = new ScriptJob(UUID.randomUUID());
    job.setUnits(List.of(unit));

    // Building a job from toMap() output is the round trip under test, and every check below reads
    // this rebuilt job.
    ScriptJob read = new ScriptJob(job.toMap());
    assertEquals(job.getJobId(), read.getJobId());
    ScriptUnit back = read.getUnits().get(0);
    assertEquals(unit.getUnitId(), back.getUnitId());
    assertEquals(unit.getScript(), back.getScript());
    assertEquals(connectionId, back.getSource().getId());
    assertEquals("orders", back.getSource().collectionName());
    assertEquals(unit.getTarget(), back.getTarget());

    // The copy must differ in both ids, the job's and its first unit's.
    ScriptJob copy = read.copyWithNewIds();
    assertNotEquals(read.getJobId(), copy.getJobId());
    assertNotEquals(back.getUnitId(), copy.getUnits().get(0).getUnitId());

    // Both the row's first argument and the unit's own number are 1, so the expected label "1"
    // holds whichever one the provider reads.
    UnitRow row = new UnitRow(1, back);
    assertEquals("1", new UnitNumberLabelProvider().getText(row));
    assertEquals(back.getTarget().describe(), new TargetPathLabelProvider().getText(row));
  }
}
