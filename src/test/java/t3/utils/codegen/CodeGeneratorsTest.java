package t3.utils.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.Connection;
import app.utils.connman.MongoConnection;
import t3.common.licensing.trial.TrialLicense;
import t3.utils.AppConfig;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.CollectionTarget;
import t3.utils.settings.LicenseStore;

class CodeGeneratorsTest {

  @TempDir Path home;

  @Test
  void aFindWithFilterAndSortBecomesTheDriverCallOfEachLanguage() {
    MongoConnection settings = new MongoConnection();
    settings.getSettings().setUri("mongodb://ann:secret@db.example:27018/?authSource=admin");
    Connection connection = new Connection(settings);
    var find = new CollectionTarget(connection, "shop", "orders", "{total: {$gt: 100}}", "", "{total: -1}", 0, 5);
    Map<String, String> expected = Map.of(
        "MongoDB Shell", "db.orders.find({total: {$gt: 100}}).sort({total: -1}).limit(5)",
        "Java", "collection.find(Document.parse(\"{\\\"total\\\": {\\\"$gt\\\": 100}}\"))\n        .sort(Document.parse(\"{\\\"total\\\": -1}\"))\n        .limit(5)",
        "Python", "collection.find({\"total\": {\"$gt\": 100}}, sort=[(\"total\", -1)], limit=5)",
        "C#", "collection.Find(BsonDocument.Parse(\"{\\\"total\\\": {\\\"$gt\\\": 100}}\"))\n    .Sort(BsonDocument.Parse(\"{\\\"total\\\": -1}\"))\n    .Limit(5)",
        "PHP", "$collection->find(['total' => ['$gt' => 100]], ['sort' => ['total' => -1], 'limit' => 5]);",
        "Ruby", "collection.find({\"total\" => {\"$gt\" => 100}}).sort({\"total\" => -1}).limit(5)");
    int count = 0;
    for (CodeGenerator generator : CodeGenerators.getAll()) {
      String code = generator.generate(find);
      assertTrue(code.contains(expected.get(generator.getName())), generator.getName() + ":\n" + code);
      // the driver connects to the tab's connection, without its password
      assertTrue(generator.getName().equals("MongoDB Shell") || code.contains("mongodb://ann@db.example:27018/?authSource=admin") && !code.contains("secret"), code);
      count++;
    }
    assertEquals(expected.size(), count);
    String pipeline = CodeGenerators.byName("Python").generate(
        new AggregationTarget(connection, "shop", "orders", "[{$match: {paid: true}}]"));
    assertTrue(pipeline.contains("collection.aggregate([{\"$match\": {\"paid\": True}}])"), pipeline);
    String typed = CodeGenerators.byName("Python").generate(new CollectionTarget(connection, "shop", "orders",
        "{_id: {$oid: '5f1d7e3a9b1e8a3c4d5e6f70'}, at: {$date: '2024-01-01T00:00:00Z'}}", "", "{}", 0, 0));
    assertTrue(typed.startsWith("from datetime import datetime\nfrom bson import ObjectId\n") && typed.contains("sort=[])"), typed);
    connection.close();
  }

  @Test
  void driverLanguagesNeedTheLicenceTheShellDoesNot() {
    System.setProperty("eldanex.home", home.toString());
    LicenseStore.getInstance().reload();
    CodeGenerator shell = CodeGenerators.byName("MongoDB Shell");
    CodeGenerator python = CodeGenerators.byName("Python");
    try {
      AppConfig.refreshLicense();
      assertTrue(shell.isAvailable() && shell.prepare(null));
      assertFalse(python.isAvailable());
      assertFalse(python.prepare(null));
      LicenseRegistry.getLicenseHolder().setTrialLicense(new TrialLicense(LocalDate.now(), 30, false));
      AppConfig.refreshLicense();
      assertTrue(python.isAvailable() && python.prepare(null));
    } finally {
      LicenseRegistry.getLicenseHolder().setTrialLicense(null);
      AppConfig.refreshLicense();
    }
  }
}
