/*
 * Checks how explain output becomes stage objects. StageFactory.stagesOf reads a plan, or an
 * aggregation's stages list, with an ExplainContext that names the database and collection and
 * carries statistics or a StatisticsLoader. labels flattens the stages' child nodes into one
 * string. Size estimates are checked both from given statistics and from statistics read from a
 * server.
 */
package t3.utils.explain;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import stubs.MongoStandIn;
import t3.utils.explain.stages.CollectionScanStage;
import t3.utils.explain.stages.IdIndexScanStage;
import t3.utils.explain.stages.nodes.StageNode;

class StageFactoryTest {

    /**
     * Joins the labels of the stages' child nodes with " | ", first in stage order and then in
     * child order; the cast expects buildChildren to return StageNode lists.
     */
    private static String labels(List<BaseStage> stages) {
        return stages.stream().flatMap(s -> ((List<StageNode>) s.buildChildren()).stream())
                .map(StageNode::getLabel).collect(Collectors.joining(" | "));
    }

    @Test
    void explainPlanTurnsIntoItsStageList() {
        Document explain = Document.parse("{executionStats: {executionStages: {stage: 'LIMIT', limitAmount: 5, inputStage:"
                + " {stage: 'COLLSCAN', direction: 'forward', docsExamined: 200, filter: {a: {$gt: 1}}}}}}");
        ExplainContext context = new ExplainContext("shop", "users", new Document("avgObjSize", 50).append("count", 300), null);

        List<BaseStage> stages = StageFactory.stagesOf(context, explain);

        // The estimate is docsExamined times avgObjSize: 200 × 50 = 10000 bytes; the count of 300
        // plays no part.
        assertEquals(10000, ((CollectionScanStage) stages.get(0)).getEstimatedSize());
        // The list runs from the innermost COLLSCAN out to the LIMIT, whose limitAmount shows as
        // the label 5.
        assertEquals("Filter {\"a\": {\"$gt\": 1}} | Collection scan of users, 200 documents examined, 10000 bytes | 5 | Limit",
                labels(stages));
    }

    @Test
    void pipelineStagesFollowTheCursorPlan() {
        Document explain = Document.parse("{stages: [{$cursor: {queryPlanner: {winningPlan: {stage: 'COLLSCAN'}}}},"
                + " {$group: {_id: '$a'}}, {$sort: {n: -1}}, {$densify: '$t'}, {$out: 'x'}]}");
        List<BaseStage> stages = StageFactory.stagesOf(new ExplainContext("shop", "users", null, null), explain);
        // The $cursor's winning plan comes first, then each pipeline stage; $densify shows only
        // its field, and $out only the operator name.
        assertEquals("users | Cursor | Group | Sort by {\"n\": -1} | t | $out", labels(stages));
    }

    @Test
    void indexMissingFromTheStatisticsGivesNoEstimate() {
        Document idhack = new Document("stage", "IDHACK").append("docsExamined", 1);
        Document stats = new Document("count", 10).append("indexSizes", new Document("other_1", 100));
        // With no _id_ entry in indexSizes the estimate is -1; with 100 bytes and a count of 10 it
        // is 10.
        assertEquals(-1, new IdIndexScanStage(new ExplainContext("shop", "users", stats, null), idhack).getEstimatedSize());
        Document withId = new Document("count", 10).append("indexSizes", new Document("_id_", 100));
        assertEquals(10, new IdIndexScanStage(new ExplainContext("shop", "users", withId, null), idhack).getEstimatedSize());
    }

    @Test
    void statisticsComeFromTheServer() {
        MongoServer server = MongoStandIn.start(0);
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort())) {
            for (int i = 0; i < 4; i++)
                client.getDatabase("shop").getCollection("users").insertOne(new Document("name", "user" + i));
            // The expected size comes from the server's own collStats answer, so the test holds
            // however the server sizes documents.
            long avgObjSize = client.getDatabase("shop").runCommand(new Document("collStats", "users")).get("avgObjSize", Number.class).longValue();
            ExplainContext context = new ExplainContext("shop", "users", null, new StatisticsLoader(client));

            CollectionScanStage scan = new CollectionScanStage(context, new Document("stage", "COLLSCAN").append("docsExamined", 4));

            assertTrue(avgObjSize > 0);
            assertEquals(4 * avgObjSize, scan.getEstimatedSize());
            // An empty database name makes loadStatistics return null.
            assertNull(new StatisticsLoader(client).loadStatistics("", "users", 3000));
        } finally {
            server.shutdownNow();
        }
    }
}
