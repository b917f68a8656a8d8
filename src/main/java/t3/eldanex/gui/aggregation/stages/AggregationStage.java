package t3.eldanex.gui.aggregation.stages;

import t3.eldanex.gui.query.operator.QueryOperator;

/**
 * The aggregation pipeline stages, each with its operator name and a one-line definition.
 */
public enum AggregationStage implements QueryOperator {
    ADDFIELDS("$addFields", "Adds new fields to documents."),
    BUCKET("$bucket", "Categorizes incoming documents into groups, called buckets, based on a specified expression and bucket boundaries."),
    BUCKETAUTO("$bucketAuto", "Categorizes incoming documents into a specified number of groups, called buckets, with boundaries determined automatically."),
    COLLSTATS("$collStats", "Returns statistics regarding a collection or view."),
    COUNT("$count", "Returns a count of the number of documents at this stage of the pipeline."),
    CURRENTOP("$currentOp", "Returns information on active and/or dormant operations."),
    DENSIFY("$densify", "Creates new documents in a sequence of documents where certain values in a field are missing."),
    DOCUMENTS("$documents", "Returns literal documents from input values."),
    FACET("$facet", "Processes multiple pipelines within a single stage on the same set of input documents."),
    FILL("$fill", "Populates null and missing field values within documents."),
    GEONEAR("$geoNear", "Returns documents in order of nearest to farthest from a specified point."),
    GRAPHLOOKUP("$graphLookup", "Performs a recursive search on a collection."),
    GROUP("$group", "Groups input documents by a specified identifier expression and applies the accumulator expressions to each group."),
    INDEXSTATS("$indexStats", "Returns statistics regarding the use of each index for the collection."),
    LIMIT("$limit", "Passes the first n documents unmodified to the pipeline, where n is the specified limit."),
    LISTLOCALSESSIONS("$listLocalSessions", "Lists the sessions cached in memory by the mongod or mongos instance."),
    LISTSAMPLEDQUERIES("$listSampledQueries", "Lists sampled queries for all collections or a specific collection."),
    LISTSEARCHINDEXES("$listSearchIndexes", "Returns information about existing search indexes on a specified collection."),
    LISTSESSIONS("$listSessions", "Lists all sessions stored in the system.sessions collection."),
    LOOKUP("$lookup", "Performs a left outer join to another collection in the same database."),
    MATCH("$match", "Filters the document stream to allow only matching documents to pass unmodified into the next pipeline stage."),
    MERGE("$merge", "Writes the resulting documents of the aggregation pipeline to a collection; must be the last stage."),
    OUT("$out", "Writes the resulting documents of the aggregation pipeline to a collection; must be the last stage."),
    PLANCACHESTATS("$planCacheStats", "Returns plan cache information for a collection."),
    PROJECT("$project", "Reshapes each document in the stream, such as by adding new fields or removing existing fields."),
    REDACT("$redact", "Reshapes each document by restricting its content based on information stored in the documents themselves."),
    REPLACEROOT("$replaceRoot", "Replaces a document with the specified embedded document."),
    REPLACEWITH("$replaceWith", "Replaces a document with the specified embedded document; an alias for $replaceRoot."),
    SAMPLE("$sample", "Randomly selects the specified number of documents from its input."),
    SEARCH("$search", "Performs a full-text search of the field or fields in an Atlas collection."),
    SET("$set", "Adds new fields to documents; an alias for $addFields."),
    SETWINDOWFIELDS("$setWindowFields", "Groups documents into windows and applies one or more operators to the documents in each window."),
    SKIP("$skip", "Skips the first n documents, where n is the specified skip number, and passes the rest unmodified to the pipeline."),
    SORT("$sort", "Reorders the document stream by a specified sort key."),
    SORTBYCOUNT("$sortByCount", "Groups incoming documents based on the value of a specified expression, then computes the count of documents in each distinct group."),
    UNIONWITH("$unionWith", "Performs a union of two collections."),
    UNSET("$unset", "Removes or excludes fields from documents."),
    UNWIND("$unwind", "Deconstructs an array field from the input documents to output a document for each element.");

    private final String operatorName;
    private final String definition;

    AggregationStage(String operatorName, String definition) {
        this.operatorName = operatorName;
        this.definition = definition;
    }

    @Override
    public String getOperatorName() {
        return operatorName;
    }

    @Override
    public String getDefinition() {
        return definition;
    }
}
