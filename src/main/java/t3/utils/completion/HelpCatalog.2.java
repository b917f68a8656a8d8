package t3.utils.completion;

import com.google.common.collect.ImmutableList;

import t3.eldanex.gui.aggregation.stages.AggregationStage;
import t3.utils.HelpEntry;
import t3.utils.connman.version.ServerVersion;

// Catalogue of MongoDB query, projection, update, aggregation and window operator help entries.
public class HelpCatalog {
  /**
   * Names repeat on purpose. $eq, $in, $and, $or, $not, $mod, $type, $size, $slice, $elemMatch,
   * $meta, $first, $last, $min, $max, $push, $addToSet, $comment and $ifNull each appear more than
   * once. Each copy describes the same operator name in a different context: query, projection,
   * update, aggregation expression, accumulator or cursor modifier. The name alone does not
   * identify one entry, so tags, version calls and list position are what set the copies apart.
   */
  public static final ImmutableList<HelpEntry> OPERATORS = ImmutableList.of(
      //===================
      //===Query Operators
      //===================
      //---Comparison Query Operators
        new HelpEntry("$eq", "operator", descriptionDocument("Matches values that are equal to a specified value."))
            .addTag("find-query-operator"),
        new HelpEntry("$gt", "operator", descriptionDocument("Matches values that are greater than a specified value."))
            .addTag("find-query-operator"),
        new HelpEntry("$gte", "operator", descriptionDocument("Matches values that are greater than or equal to a specified value."))
            .addTag("find-query-operator"),
        new HelpEntry("$in", "operator", descriptionDocument("Matches any of the values specified in an array."))
            .addTag("find-query-operator"),
        new HelpEntry("$lt", "operator", descriptionDocument("Matches values that are less than a specified value."))
            .addTag("find-query-operator"),
        new HelpEntry("$lte", "operator", descriptionDocument("Matches values that are less than or equal to a specified value."))
            .addTag("find-query-operator"),
        new HelpEntry("$ne", "operator", descriptionDocument("Matches all values that are not equal to a specified value."))
            .addTag("find-query-operator"),
        new HelpEntry("$nin", "operator", descriptionDocument("Matches none of the values specified in an array."))
            .addTag("find-query-operator"),
        new HelpEntry("$and", "operator", descriptionDocument("Joins query clauses with a logical AND returns all documents that match the conditions of both clauses."))
            .addTag("find-query-operator"),
        new HelpEntry("$not", "operator", descriptionDocument("Inverts the effect of a query expression and returns documents that do not match the query expression."))
            .addTag("find-query-operator"),
        new HelpEntry("$nor", "operator", descriptionDocument("Joins query clauses with a logical NOR returns all documents that fail to match both clauses."))
            .addTag("find-query-operator"),
        new HelpEntry("$or", "operator", descriptionDocument("Joins query clauses with a logical OR returns all documents that match the conditions of either clause."))
            .addTag("find-query-operator"),
        //---Element Query Operators
        new HelpEntry("$exists", "operator",
            descriptionDocument("Matches documents that have the specified field."))
            .addTag("find-query-operator"),
        new HelpEntry("$type", "operator",
            descriptionDocument("Selects documents if a field is of the specified type."))
            .addTag("find-query-operator"),
        //---Evaluation Query Operators
        new HelpEntry("$expr", "operator",
            descriptionDocument("Allows use of aggregation expressions within the query language."))
            .addTag("find-query-operator"),
        new HelpEntry("$jsonSchema", "operator",
            descriptionDocument("Validate documents against the given JSON Schema."))
            .requiresVersion(ServerVersion.of(3, 6, 0))
            .addTag("find-query-operator"),
        new HelpEntry("$mod", "operator",
            descriptionDocument("Performs a modulo operation on the value of a field and selects documents with a specified result."))
            .addTag("find-query-operator"),
        new HelpEntry("$regex", "operator",
            descriptionDocument("Selects documents where values match a specified regular expression."))
            .addTag("find-query-operator"),
        new HelpEntry("$text", "operator", descriptionDocument("Performs text search."))
            .addTag("find-query-operator"),
        new HelpEntry("$where", "operator",
            descriptionDocument("Matches documents that satisfy a JavaScript expression."))
            .addTag("find-query-operator"),
        new HelpEntry("$search", "operator",
            descriptionDocument("A string of terms that MongoDB parses and uses to query the text index.")),
        new HelpEntry("$language", "operator",
            descriptionDocument("The language that determines the list of stop words for the search and the rules for the stemmer and tokenizer.")),
        new HelpEntry("$diacriticSensitive", "operator",
            descriptionDocument("A boolean flag to enable or disable diacritic sensitive search against version 3 text indexes.")),
        new HelpEntry("$caseSensitive", "operator",
            descriptionDocument("A boolean flag to enable or disable case sensitive search.")),
        //---Geospatial Query Operators
        new HelpEntry("$geoIntersects", "operator",
            descriptionDocument("Selects geometries that intersect with a GeoJSON geometry. The 2dsphere index supports $geoIntersects.")),
        new HelpEntry("$geoWithin", "operator",
            descriptionDocument("Selects geometries within a bounding GeoJSON geometry. The 2dsphere and 2d indexes support $geoWithin.")),
        new HelpEntry("$near", "operator",
            descriptionDocument("Returns geospatial objects in proximity to a point. Requires a geospatial index. The 2dsphere and 2d indexes support $near.")),
        new HelpEntry("$nearSphere", "operator",
            descriptionDocument("Returns geospatial objects in proximity to a point on a sphere. Requires a geospatial index. The 2dsphere and 2d indexes support $nearSphere.")),
        //---Array Query Operators
        new HelpEntry("$all", "operator", descriptionDocument("Matches arrays that contain all elements specified in the query."))
            .addTag("find-query-operator").addTag("projection-query-operator"),
        new HelpEntry("$elemMatch", "operator",
            descriptionDocument("Selects documents if element in the array field matches all the specified $elemMatch conditions."))
            .addTag("find-query-operator"),
        new HelpEntry("$size", "operator",
            descriptionDocument("Selects documents if the array field is a specified size."))
            .addTag("find-query-operator"),
        //---Bitwise Query Operators
        new HelpEntry("$bitsAllClear", "operator",
            descriptionDocument("Matches numeric or binary values in which a set of bit positions all have a value of 0.")),
        new HelpEntry("$bitsAllSet", "operator",
            descriptionDocument("Matches numeric or binary values in which a set of bit positions all have a value of 1.")),
        new HelpEntry("$bitsAnyClear", "operator",
            descriptionDocument("Matches numeric or binary values in which any bit from a set of bit positions has a value of 0.")),
        new HelpEntry("$bitsAnySet", "operator",
            descriptionDocument("Matches numeric or binary values in which any bit from a set of bit positions has a value of 1.")),
        //===================
        //==Projection Query Operators
        //===================
        //---Projection Operators
        new HelpEntry("$", "operator", descriptionDocument("Acts as a placeholder to update or project the first element that matches the query condition."))
            .addTag("projection-query-operator"),
        new HelpEntry("$elemMatch", "operator", descriptionDocument("Projects the first element in an array that matches the specified $elemMatch condition."))
            .addTag("projection-query-operator"),
        new HelpEntry("$meta", "operator", descriptionDocument("Projects the document's score assigned during $text operation."))
            .addTag("projection-query-operator"),
        new HelpEntry("$slice", "operator", descriptionDocument("Limits the number of elements projected from an array. Supports skip and limit slices."))
            .addTag("projection-query-operator"),
        //---Comments Query Operator
        new HelpEntry("$comment", "operator", descriptionDocument("Adds a comment to a query predicate.")),
        new HelpEntry("$rand", "operator", descriptionDocument("Generates a random float between 0 and 1."))
            .requiresVersion(ServerVersion.of(5, 0, 0)),
        //===================
        //==Update Operators
        //===================
        //---Field Operators
        new HelpEntry("$currentDate", "operator", descriptionDocument("Sets the value of a field to current date, either as a Date or a Timestamp.")),
        new HelpEntry("$inc", "operator", descriptionDocument("Increments the value of the field by the specified amount.")),
        new HelpEntry("$min", "operator", descriptionDocument("Only updates the field if the specified value is less than the existing field value.")),
        new HelpEntry("$max", "operator", descriptionDocument("Only updates the field if the specified value is greater than the existing field value.")),
        new HelpEntry("$mul", "operator", descriptionDocument("Multiplies the value of the field by the specified amount.")),
        new HelpEntry("$rename", "operator", descriptionDocument("Renames a field.")),
        new HelpEntry("$set", "operator", descriptionDocument("Sets the value of a field in a document.")),
        new HelpEntry("$setOnInsert", "operator", descriptionDocument("Sets the value of a field if an update results in an insert of a document. Has no effect on update operations that modify existing documents.")),
        new HelpEntry("$unset", "operator", descriptionDocument("Removes the specified field from a document." )),
        //---Array Operators
        new HelpEntry("$[]", "operator", descriptionDocument("Acts as a placeholder to update all elements in an array for the documents that match the query condition."))
            .requiresVersion(ServerVersion.of(3, 6, 0)),
        new HelpEntry("$[<identifier>]", "operator", descriptionDocument("Acts as a placeholder to update all elements that match the arrayFilters condition for the documents that match the query condition."))
            .requiresVersion(ServerVersion.of(3, 6, 0)),
        new HelpEntry("$addToSet", "operator", descriptionDocument("Adds elements to an array only if they do not already exist in the set.")),
        new HelpEntry("$pop", "operator", descriptionDocument("Removes the first or last item of an array.")),
        new HelpEntry("$pull", "operator", descriptionDocument("Removes all array elements that match a specified query.")),
        new HelpEntry("$push", "operator", descriptionDocument("Adds an item to an array.")),
        new HelpEntry("$pullAll", "operator", descriptionDocument("Removes all matching values from an array.")),
        new HelpEntry("$sortArray", "operator", descriptionDocument("Sorts an array based on its elements. The sort order is user specified.")).requiresVersion(ServerVersion.of(5, 2, 0)),
                //---Modifiers
        new HelpEntry("$each", "operator", descriptionDocument("Modifies the $push and $addToSet operators to append multiple items for array updates.")),
        new HelpEntry("$position", "operator", descriptionDocument("Modifies the $push operator to specify the position in the array to add elements.")),
        new HelpEntry("$slice", "operator", descriptionDocument("Modifies the $push operator to limit the size of updated arrays.")),
        new HelpEntry("$sort", "operator", descriptionDocument("Modifies the $push operator to reorder documents stored in an array.")),
        //---Bitwise Update Operator
        new HelpEntry("$bit", "operator", descriptionDocument("Performs bitwise AND, OR, and XOR updates of integer values.")),
        //---Isolation Update Operator
        new HelpEntry("$isolated", "operator", descriptionDocument("Prevents a write operation that affects multiple documents from yielding to other reads or writes once the first document is written.")),
        //===================
        //==Aggregation Operators
        //===================
        //---MongoDB Stages
        operatorEntry(AggregationStage.ADDFIELDS),
        operatorEntry(AggregationStage.BUCKET),
        operatorEntry(AggregationStage.BUCKETAUTO),
        operatorEntry(AggregationStage.COLLSTATS),
        operatorEntry(AggregationStage.COUNT),
        operatorEntry(AggregationStage.CURRENTOP),
        operatorEntry(AggregationStage.DENSIFY),
        operatorEntry(AggregationStage.DOCUMENTS),
        operatorEntry(AggregationStage.FACET),
        operatorEntry(AggregationStage.FILL),
        operatorEntry(AggregationStage.GEONEAR),
        operatorEntry(AggregationStage.GRAPHLOOKUP),
        operatorEntry(AggregationStage.GROUP),
        operatorEntry(AggregationStage.INDEXSTATS),
        operatorEntry(AggregationStage.LIMIT),
        operatorEntry(AggregationStage.LISTLOCALSESSIONS),
        operatorEntry(AggregationStage.LISTSAMPLEDQUERIES),
        operatorEntry(AggregationStage.LISTSEARCHINDEXES),
        operatorEntry(AggregationStage.LISTSESSIONS),
        operatorEntry(AggregationStage.LOOKUP),
        operatorEntry(AggregationStage.MATCH),
        operatorEntry(AggregationStage.MERGE),
        operatorEntry(AggregationStage.OUT),
        operatorEntry(AggregationStage.PLANCACHESTATS),
        operatorEntry(AggregationStage.PROJECT),
        operatorEntry(AggregationStage.REDACT),
        operatorEntry(AggregationStage.REPLACEROOT),
        operatorEntry(AggregationStage.REPLACEWITH),
        operatorEntry(AggregationStage.SAMPLE),
        operatorEntry(AggregationStage.SEARCH),
        operatorEntry(AggregationStage.SET),
        operatorEntry(AggregationStage.SETWINDOWFIELDS),
        operatorEntry(AggregationStage.SKIP),
        operatorEntry(AggregationStage.SORT),
        operatorEntry(AggregationStage.SORTBYCOUNT),
        operatorEntry(AggregationStage.UNIONWITH),
        operatorEntry(AggregationStage.UNSET),
        operatorEntry(AggregationStage.UNWIND),
        //---Arithmetic Expression Operators
        new HelpEntry("$abs", "operator", descriptionDocument("Returns the absolute value of a number.")),
        new HelpEntry("$add", "operator",
            descriptionDocument("Adds numbers to return the sum, or adds numbers and a date to return a new date. If adding numbers and a date, treats the numbers as milliseconds. Accepts any number of argument expressions, but at most, one expression can resolve to a date.")),
        new HelpEntry("$ceil", "operator", descriptionDocument("Returns the smallest integer greater than or equal to the specified number.")),
        new HelpEntry("$divide", "operator",
            descriptionDocument("Returns the result of dividing the first number by the second. Accepts two argument expressions.")),
        new HelpEntry("$exp", "operator", descriptionDocument("Raises e to the specified exponent.")),
        new HelpEntry("$floor", "operator", descriptionDocument("Returns the largest integer less than or equal to the specified number.")),
        new HelpEntry("$ln", "operator", descriptionDocument("Calculates the natural log of a number.")),
        new HelpEntry("$log", "operator", descriptionDocument("Calculates the log of a number in the specified base.")),
        new HelpEntry("$log10", "operator", descriptionDocument("Calculates the log base 10 of a number.")),
        new HelpEntry("$mod", "operator",
            descriptionDocument("Returns the remainder of the first number divided by the second. Accepts two argument expressions.")),
        new HelpEntry("$multiply", "operator",
            descriptionDocument("Multiplies numbers to return the product. Accepts any number of argument expressions.")),
        new HelpEntry("$pow", "operator", descriptionDocument("Raises a number to the specified exponent.")),
        new HelpEntry("$round", "operator", descriptionDocument("Rounds a number to a whole integer or to a specified decimal place."))
            .requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$sqrt", "operator", descriptionDocument("Calculates the square root.")),
        new HelpEntry("$subtract", "operator",
            descriptionDocument("Returns the result of subtracting the second value from the first. If the two values are numbers, return the difference. If the two values are dates, return the difference in milliseconds. If the two values are a date and a number in milliseconds, return the resulting date. Accepts two argument expressions. If the two values are a date and a number, specify the date argument first as it is not meaningful to subtract a date from a number.")),
        new HelpEntry("$trunc", "operator", descriptionDocument("Truncates a number to a whole integer or to a specified decimal place.")),
        //---Array Expression Operators
        new HelpEntry("$arrayElemAt", "operator", descriptionDocument("Returns the element at the specified array index.")),
        new HelpEntry("$arrayToObject", "operator", descriptionDocument("Converts an array of key value pairs to a document.")).requiresVersion(ServerVersion.of(3, 4, 4)),
        new HelpEntry("$concatArrays", "operator", descriptionDocument("Concatenates arrays to return the concatenated array.")),
        new HelpEntry("$filter", "operator", descriptionDocument("Selects a subset of the array to return an array with only the elements that match the filter condition.")),
        new HelpEntry("$first", "operator", descriptionDocument("Returns the first array element.")),
        new HelpEntry("$in", "operator", descriptionDocument("Returns a boolean indicating whether a specified value is in an array.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$indexOfArray", "operator", descriptionDocument("Searches an array for an occurrence of a specified value and returns the array index of the first occurrence. If the substring is not found, returns -1.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$isArray", "operator", descriptionDocument("Determines if the operand is an array. Returns a boolean.")),
        new HelpEntry("$last", "operator", descriptionDocument("Returns the last array element.")),
        new HelpEntry("$map", "operator", descriptionDocument("Applies a subexpression to each element of an array and returns the array of resulting values in order. Accepts named parameters.")),
        new HelpEntry("$range", "operator", descriptionDocument("Outputs an array containing a sequence of integers according to user-defined inputs.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$reduce", "operator", descriptionDocument("Applies an expression to each element in an array and combines them into a single value.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$reverseArray", "operator", descriptionDocument("Returns an array with the elements in reverse order.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$size", "operator", descriptionDocument("Returns the number of elements in the array. Accepts a single expression as argument.")),
        new HelpEntry("$slice", "operator", descriptionDocument("Returns a subset of an array.")),
        new HelpEntry("$zip", "operator", descriptionDocument("Merge two arrays together.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        //---Boolean Expression Operators
        new HelpEntry("$and", "operator", descriptionDocument("Returns true only when all its expressions evaluate to true. Accepts any number of argument expressions.")),
        new HelpEntry("$not", "operator", descriptionDocument("Returns the boolean value that is the opposite of its argument expression. Accepts a single argument expression.")),
        new HelpEntry("$or", "operator", descriptionDocument("Returns true when any of its expressions evaluates to true. Accepts any number of argument expressions.")),
        //---Comparison Expression Operators
        new HelpEntry("$cmp", "operator", descriptionDocument("Returns 0 if the two values are equivalent, 1 if the first value is greater than the second, and -1 if the first value is less than the second.")),
        new HelpEntry("$eq", "operator", descriptionDocument("Returns true if the values are equivalent.")),
        new HelpEntry("$gt", "operator", descriptionDocument("Returns true if the first value is greater than the second.")),
        new HelpEntry("$gte", "operator", descriptionDocument("Returns true if the first value is greater than or equal to the second.")),
        new HelpEntry("$lt", "operator", descriptionDocument("Returns true if the first value is less than the second.")),
        new HelpEntry("$lte", "operator", descriptionDocument("Returns true if the first value is less than or equal to the second.")),
        new HelpEntry("$ne", "operator", descriptionDocument("Returns true if the values are not equivalent.")),
        //---Conditional Expression Operators
        new HelpEntry("$cond", "operator",
            descriptionDocument("A ternary operator that evaluates one expression, and depending on the result, returns the value of one of the other two expressions. Accepts either three expressions in an ordered list or three named parameters.")),
        new HelpEntry("$ifNull", "operator",
            descriptionDocument("Returns either the non-null result of the first expression or the result of the second expression if the first expression results in a null result. Null result encompasses instances of undefined values or missing fields. Accepts two expressions as arguments. The result of the second expression can be null."))
            .versionNote(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$ifNull", "operator",
            descriptionDocument("Evaluates input expressions for null values and returns:\n" +
                "\n" +
                "* The first non-null input expression value found.\n" +
                "* Or a replacement expression value if all input expressions evaluate to null. \n" +
                "\n" +
                "Null result encompasses instances of undefined values or missing fields. Accepts multiple input expressions as arguments before a replacement expression."))
            .requiresVersion(ServerVersion.of(5, 0, 0)),
        //---Custom Aggregation Expression Operators
        new HelpEntry("$switch", "operator",
            descriptionDocument("Evaluates a series of case expressions. When it finds an expression " +
                "which evaluates to true, $switch executes a specified expression and breaks out of the control flow."))
            .requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$function", "operator", descriptionDocument("Defines a custom function."))
            .requiresVersion(ServerVersion.of(4, 4, 0)),
        new HelpEntry("$binarySize", "operator", descriptionDocument("Returns the size of a given string or binary data value's content in bytes."))
            .requiresVersion(ServerVersion.of(4, 4, 0)),
        new HelpEntry("$bsonSize", "operator", descriptionDocument("Returns the size in bytes of a given document (i.e. bsontype Object) when encoded as BSON."))
            .requiresVersion(ServerVersion.of(4, 4, 0)),
        //---Date Expression Operators (except $isoDateToParts)
        new HelpEntry("$dateAdd", "operator", descriptionDocument("Adds a number of time units to a date object.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$dateDiff", "operator", descriptionDocument("Returns the difference between two dates.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$dateFromParts", "operator", descriptionDocument("Constructs a BSON Date object given the date's constituent parts.")).requiresVersion(ServerVersion.of(3, 6, 0)),
        new HelpEntry("$dateFromString", "operator", descriptionDocument("Converts a date/time string to a date object.")).requiresVersion(ServerVersion.of(3, 6, 0)),
        new HelpEntry("$dateSubtract", "operator", descriptionDocument("Subtracts a number of time units from a date object.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$dateToParts", "operator", descriptionDocument("Returns a document containing the constituent parts of a date.")).requiresVersion(ServerVersion.of(3, 6, 0)),
        new HelpEntry("$dateToString", "operator", descriptionDocument("Returns the date as a formatted string.")),
        new HelpEntry("$dateTrunc", "operator", descriptionDocument("Truncates a date.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$dayOfMonth", "operator", descriptionDocument("Returns the day of the month for a date as a number between 1 and 31.")),
        new HelpEntry("$dayOfWeek", "operator", descriptionDocument("Returns the day of the week for a date as a number between 1 (Sunday) and 7 (Saturday).")),
        new HelpEntry("$dayOfYear", "operator", descriptionDocument("Returns the day of the year for a date as a number between 1 and 366 (leap year).")),
        new HelpEntry("$hour", "operator", descriptionDocument("Returns the hour for a date as a number between 0 and 23.")),
        new HelpEntry("$isoDayOfWeek", "operator", descriptionDocument("Returns the weekday number in ISO 8601 format, ranging from 1 (for Monday) to 7 (for Sunday).")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$isoWeek", "operator", descriptionDocument("Returns the week number in ISO 8601 format, ranging from 1 to 53. Week numbers start at 1 with the week (Monday through Sunday) that contains the year's first Thursday.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$isoWeekYear", "operator", descriptionDocument("Returns the year number in ISO 8601 format. The year starts with the Monday of week 1 (ISO 8601) and ends with the Sunday of the last week (ISO 8601).")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$millisecond", "operator", descriptionDocument("Returns the milliseconds of a date as a number between 0 and 999.")),
        new HelpEntry("$minute", "operator", descriptionDocument("Returns the minute for a date as a number between 0 and 59.")),
        new HelpEntry("$month", "operator", descriptionDocument("Returns the month for a date as a number between 1 (January) and 12 (December).")),
        new HelpEntry("$second", "operator", descriptionDocument("Returns the seconds for a date as a number between 0 and 60 (leap seconds).")),
        new HelpEntry("$toDate", "operator", descriptionDocument("Converts value to a Date.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$week", "operator", descriptionDocument("Returns the week number for a date as a number between 0 (the partial week that precedes the first Sunday of the year) and 53 (leap year).")),
        new HelpEntry("$year", "operator", descriptionDocument("Returns the year for a date as a number (e.g. 2014).")),
        //---Literal Expression Operator
        new HelpEntry("$literal", "operator", descriptionDocument("Returns a value without parsing. Use for values that the aggregation pipeline may interpret as an expression.")),
        //---Object Expression Operators
        new HelpEntry("$getField", "operator", descriptionDocument("Returns the value of a specified field from a document. You can use $getField to retrieve the value of fields with names that contain periods (.) or start with dollar signs ($)." ))
            .requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$sampleRate", "operator", descriptionDocument("Randomly select documents at a given rate. Although the exact number of documents selected varies on each run, the quantity chosen approximates the sample rate expressed as a percentage of the total number of documents." ))
            .requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$objectToArray", "operator", descriptionDocument("Converts a document to an array of documents representing key-value pairs.")).requiresVersion(ServerVersion.of(3, 4, 4)),
        new HelpEntry("$setField", "operator", descriptionDocument("Adds, updates, or removes a specified field in a document. You can use $setField to add, update, or remove fields with names that contain periods (.) or start with dollar signs ($).")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$unsetField", "operator", descriptionDocument("Removes a specified field from a document. An alias for $setField to remove fields with names that contain periods (.) or that start with dollar signs ($).")).requiresVersion(ServerVersion.of(5, 0, 0)),
        //---Set Expression Operators
        new HelpEntry("$allElementsTrue", "operator", descriptionDocument("Returns true if no element of a set evaluates to false, otherwise, returns false. Accepts a single argument expression.")),
        new HelpEntry("$anyElementTrue", "operator", descriptionDocument("Returns true if any elements of a set evaluate to true; otherwise, returns false. Accepts a single argument expression.")),
        new HelpEntry("$setDifference", "operator", descriptionDocument("Returns a set with elements that appear in the first set but not in the second set; i.e. performs a relative complement of the second set relative to the first. Accepts exactly two argument expressions.")),
        new HelpEntry("$setEquals", "operator", descriptionDocument("Returns true if the input sets have the same distinct elements. Accepts two or more argument expressions.")),
        new HelpEntry("$setIntersection", "operator", descriptionDocument("Returns a set with elements that appear in all of the input sets. Accepts any number of argument expressions.")),
        new HelpEntry("$setIsSubset", "operator", descriptionDocument("Returns true if all elements of the first set appear in the second set, including when the first set equals the second set; i.e. not a strict subset. Accepts exactly two argument expressions.")),
        new HelpEntry("$setUnion", "operator", descriptionDocument("Returns a set with elements that appear in any of the input sets.")),
        //---Timestamp Expression Operators
        new HelpEntry("$tsIncrement", "operator", descriptionDocument("Returns the incrementing ordinal from a timestamp as a long.")).requiresVersion(ServerVersion.of(5, 1, 0)),
        new HelpEntry("$tsSecond", "operator", descriptionDocument("Returns the seconds from a timestamp as a long.")).requiresVersion(ServerVersion.of(5, 1, 0)),
        //---Text Expression Operators
        new HelpEntry("$concat", "operator", descriptionDocument("Concatenates any number of strings.")),
        new HelpEntry("$indexOfBytes", "operator", descriptionDocument("Searches a string for an occurrence of a substring and returns the UTF-8 byte index of the first occurrence. If the substring is not found, returns -1.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$indexOfCP", "operator", descriptionDocument("Searches a string for an occurrence of a substring and returns the UTF-8 code point index of the first occurrence. If the substring is not found, returns -1.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$ltrim", "operator", descriptionDocument("Removes whitespace or the specified characters from the beginning of a string.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$regexFind", "operator", descriptionDocument("Applies a regular expression (regex) to a string and returns information on the first matched substring.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$regexFindAll", "operator", descriptionDocument("Applies a regular expression (regex) to a string and returns information on the all matched substrings.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$regexMatch", "operator", descriptionDocument("Applies a regular expression (regex) to a string and returns a boolean that indicates if a match is found or not.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$replaceOne", "operator", descriptionDocument("Replaces the first instance of a matched string in a given input.")).requiresVersion(ServerVersion.of(4, 4, 0)),
        new HelpEntry("$replaceAll", "operator", descriptionDocument("Replaces all instances of a matched string in a given input.")).requiresVersion(ServerVersion.of(4, 4, 0)),
        new HelpEntry("$rtrim", "operator", descriptionDocument("Removes whitespace or the specified characters from the end of a string.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$split", "operator", descriptionDocument("Splits a string into substrings based on a delimiter. Returns an array of substrings. If the delimiter is not found within the string, returns an array containing the original string.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$strLenBytes", "operator", descriptionDocument("Returns the number of UTF-8 encoded bytes in a string.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$strLenCP", "operator", descriptionDocument("Returns the number of UTF-8 code points in a string.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$strcasecmp", "operator", descriptionDocument("Performs case-insensitive string comparison and returns: 0 if two strings are equivalent, 1 if the first string is greater than the second, and -1 if the first string is less than the second.")),
        new HelpEntry("$substr", "operator", descriptionDocument("Deprecated. Use $substrBytes or $substrCP.")),
        new HelpEntry("$substrBytes", "operator", descriptionDocument("Returns the substring of a string. Starts with the character at the specified UTF-8 byte index (zero-based) in the string and continues for the specified number of bytes.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$substrCP", "operator", descriptionDocument("Returns the substring of a string. Starts with the character at the specified UTF-8 code point (CP) index (zero-based) in the string and continues for the number of code points specified.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        new HelpEntry("$toLower", "operator", descriptionDocument("Converts a string to lowercase. Accepts a single argument expression.")),
        new HelpEntry("$toString", "operator", descriptionDocument("Converts value to a string.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$trim", "operator", descriptionDocument("Removes whitespace or the specified characters from the beginning and end of a string.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$toUpper", "operator", descriptionDocument("Converts a string to uppercase. Accepts a single argument expression.")),
        //---Meta Aggregation Operator
        new HelpEntry("$meta", "operator", descriptionDocument("Access available per-document metadata related to the aggregation operation.")),
        //===================
        //==Trigonometry Expression Operators
        new HelpEntry("$sin", "operator", descriptionDocument("Returns the sine of a value that is measured in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$cos", "operator", descriptionDocument("Returns the cosine of a value that is measured in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$tan", "operator", descriptionDocument("Returns the tangent of a value that is measured in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$asin", "operator", descriptionDocument("Returns the inverse sin (arc sine) of a value in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$acos", "operator", descriptionDocument("Returns the inverse cosine (arc cosine) of a value in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$atan", "operator", descriptionDocument("Returns the inverse tangent (arc tangent) of a value in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$atan2", "operator", descriptionDocument("Returns the inverse tangent (arc tangent) of y / x in radians, where y and x are the first and second values passed to the expression respectively.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$asinh", "operator", descriptionDocument("Returns the inverse hyperbolic sine (hyperbolic arc sine) of a value in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$acosh", "operator", descriptionDocument("Returns the inverse hyperbolic cosine (hyperbolic arc cosine) of a value in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$atanh", "operator", descriptionDocument("Returns the inverse hyperbolic tangent (hyperbolic arc tangent) of a value in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$sinh", "operator", descriptionDocument("Returns the hyperbolic sine of a value that is measured in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$cosh", "operator", descriptionDocument("Returns the hyperbolic cosine of a value that is measured in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$tanh", "operator", descriptionDocument("Returns the hyperbolic tangent of a value that is measured in radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$degreesToRadians", "operator", descriptionDocument("Converts a value from degrees to radians.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        new HelpEntry("$radiansToDegrees", "operator", descriptionDocument("Converts a value from radians to degrees.")).requiresVersion(ServerVersion.of(4, 2, 0)),
        //===================
        //==Type Expression Operators
        new HelpEntry("$convert", "operator", descriptionDocument("Converts a value to a specified type.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$isNumber", "operator", descriptionDocument("" +
                "Returns boolean true if the specified expression resolves to an integer, decimal, double, or long.\n" +
                "Returns boolean false if the expression resolves to any other BSON type, null, or a missing field."))
            .requiresVersion(ServerVersion.of(4, 4, 0)),
        new HelpEntry("$toBool", "operator", descriptionDocument("Converts value to a boolean.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$toDecimal", "operator", descriptionDocument("Converts value to a Decimal128.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$toDouble", "operator", descriptionDocument("Converts value to a double.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$toInt", "operator", descriptionDocument("Converts value to an integer.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$toLong", "operator", descriptionDocument("Converts value to a long.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$toObjectId", "operator", descriptionDocument("Converts value to an ObjectId.")).requiresVersion(ServerVersion.of(4, 0, 0)),
        new HelpEntry("$type", "operator", descriptionDocument("Returns a string that specifies the BSON type of the argument.")).requiresVersion(ServerVersion.of(3, 4, 0)),
        //===================
        //==Accumulators ($group, $bucket, $bucketAuto, $setWindowFields)
        new HelpEntry("$accumulator", "operator", descriptionDocument("Returns the result of a user-defined accumulator function.")).requiresVersion(ServerVersion.of(4, 4, 0)),
        new HelpEntry("$addToSet", "operator", descriptionDocument("Returns an array of unique expression values for each group. Order of the array elements is undefined.")),
        new HelpEntry("$avg", "operator", descriptionDocument("Returns an average of numerical values. Ignores non-numeric values.")),
        new HelpEntry("$count", "operator", descriptionDocument("Returns the number of documents in a group.")),
        new HelpEntry("$first", "operator", descriptionDocument("Returns a value from the first document for each group. Order is only defined if the documents are sorted.")).requiresVersion(ServerVersion.of(4, 4, 0)),
        new HelpEntry("$last", "operator", descriptionDocument("Returns a value from the last document for each group. Order is only defined if the documents are sorted.")).requiresVersion(ServerVersion.of(4, 4, 0)),
        new HelpEntry("$max", "operator", descriptionDocument("Returns the highest expression value for each group.")),
        new HelpEntry("$mergeObjects", "operator", descriptionDocument("Returns a document created by combining the input documents for each group.")).requiresVersion(ServerVersion.of(3, 6, 0)),
        new HelpEntry("$min", "operator", descriptionDocument("Returns the lowest expression value for each group.")),
        new HelpEntry("$push", "operator", descriptionDocument("Returns an array of expression values for documents in each group.")),
        new HelpEntry("$stdDevPop", "operator", descriptionDocument("Returns the population standard deviation of the input values.")),
        new HelpEntry("$stdDevSamp", "operator", descriptionDocument("Returns the sample standard deviation of the input values.")),
        new HelpEntry("$sum", "operator", descriptionDocument("Returns a sum of numerical values. Ignores non-numeric values.")),
        //===================
        //==Accumulators ($group, $setWindowFields)
        new HelpEntry("$bottom", "operator", descriptionDocument("Returns the bottom element within a group according to the specified sort order.")).requiresVersion(ServerVersion.of(5, 2, 0)),
        new HelpEntry("$bottomN", "operator", descriptionDocument("Returns an aggregation of the bottom n fields within a group, according to the specified sort order.")).requiresVersion(ServerVersion.of(5, 2, 0)),
        new HelpEntry("$firstN", "operator", descriptionDocument("Returns an aggregation of the first n elements within a group. Only meaningful when documents are in a defined order.\n\n" +
            "\n" +
            "When used as an 'array operator', returns a specified number of elements from the beginning of an array.")).requiresVersion(ServerVersion.of(5, 2, 0)),
        new HelpEntry("$lastN", "operator", descriptionDocument("Returns an aggregation of the last n elements within a group. Only meaningful when documents are in a defined order.\n\n" +
            "\n" +
            "When used as an 'array operator', returns a specified number of elements from the end of an array.")).requiresVersion(ServerVersion.of(5, 2, 0)),
        new HelpEntry("$maxN", "operator", descriptionDocument("Returns an aggregation of the n maximum valued elements in a group.\n\n" +
            "\n" +
            "When used as an 'array operator', returns the n largest values in an array.")).requiresVersion(ServerVersion.of(5, 2, 0)),
        new HelpEntry("$top", "operator", descriptionDocument("Returns the top element within a group according to the specified sort order.")).requiresVersion(ServerVersion.of(5, 2, 0)),
        new HelpEntry("$topN", "operator", descriptionDocument("Returns an aggregation of the top n fields within a group, according to the specified sort order.")).requiresVersion(ServerVersion.of(5, 2, 0)),
        //----------------- added in MongoDB 7.0 ---------------------
        new HelpEntry("$median", "operator", descriptionDocument("Returns an approximation of the median, the 50th percentile, as a scalar value.")).requiresVersion(ServerVersion.of(7, 0, 0)),
        new HelpEntry("$percentile", "operator", descriptionDocument("Returns an array of scalar values that correspond to specified percentile values.")).requiresVersion(ServerVersion.of(7, 0, 0)),
        //===================
        //==Variable Expression Operators
        new HelpEntry("$let", "operator", descriptionDocument("Defines variables for use within the scope of a subexpression and returns the result of the subexpression. Accepts named parameters. Accepts any number of argument expressions.")),
        //===================
        //==Window Operators
        //===================
        new HelpEntry("$covariancePop", "operator", descriptionDocument("Returns the population covariance of two numeric expressions.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$covarianceSamp", "operator", descriptionDocument("Returns the sample covariance of two numeric expressions.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$denseRank", "operator", descriptionDocument("Returns the document position (known as the rank) relative to other documents in the $setWindowFields stage partition. There are no gaps in the ranks. Ties receive the same rank.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$derivative", "operator", descriptionDocument("Returns the average rate of change within the specified window.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$documentNumber", "operator", descriptionDocument("Returns the position of a document (known as the document number) in the $setWindowFields stage partition. Ties result in different adjacent document numbers.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$expMovingAvg", "operator", descriptionDocument("Returns the exponential moving average for the numeric expression.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$integral", "operator", descriptionDocument("Returns the approximation of the area under a curve.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$linearFill", "operator", descriptionDocument("Fills null and missing fields in a window using linear interpolation based on surrounding field values.")).requiresVersion(ServerVersion.of(5, 3, 0)),
        new HelpEntry("$locf", "operator", descriptionDocument("Last observation carried forward. Sets values for null and missing fields in a window to the last non-null value for the field.")).requiresVersion(ServerVersion.of(5, 3, 0)),
        new HelpEntry("$minN", "operator", descriptionDocument("Returns an aggregation of the n minimum valued elements in a group.\n\n" +
            "\n" +
            "When used as an array operator, returns the n smallest values in an array")).requiresVersion(ServerVersion.of(5, 2, 0)),
        new HelpEntry("$rank", "operator", descriptionDocument("Returns the document position (known as the rank) relative to other documents in the $setWindowFields stage partition.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        new HelpEntry("$shift", "operator", descriptionDocument("Returns the value from an expression applied to a document in a specified position relative to the current document in the $setWindowFields stage partition.")).requiresVersion(ServerVersion.of(5, 0, 0)),
        //===================
        //==Modifiers
        new HelpEntry("$comment", "operator", descriptionDocument("Adds a comment to the query to identify queries in the database profiler output.")),
        new HelpEntry("$explain", "operator", descriptionDocument("Forces MongoDB to report on query execution plans. See explain().")),
        new HelpEntry("$hint", "operator", descriptionDocument("Forces MongoDB to use a specific index. See hint()")),
        new HelpEntry("$maxScan", "operator", descriptionDocument("Limits the number of documents scanned.")),
        new HelpEntry("$max", "operator", descriptionDocument("Specifies an exclusive upper limit for the index to use in a query. See max().")),
        new HelpEntry("$maxTimeMS", "operator", descriptionDocument("Specifies a cumulative time limit in milliseconds for processing operations on a cursor. See maxTimeMS().")),
        new HelpEntry("$min", "operator", descriptionDocument("Specifies an inclusive lower limit for the index to use in a query. See min().")),
        new HelpEntry("$orderby", "operator", descriptionDocument("Returns a cursor with documents sorted according to a sort specification. See sort().")),
        new HelpEntry("$query", "operator", descriptionDocument("Wraps a query document.")),
        new HelpEntry("$returnKey", "operator", descriptionDocument("Forces the cursor to only return fields included in the index.")),
        new HelpEntry("$showDiskLoc", "operator", descriptionDocument("Modifies the documents returned to include references to the on-disk location of each document.")),
        new HelpEntry("$natural", "operator", descriptionDocument("A special sort order that orders documents using the order of documents on disk.")).addTag("sort-query-operator")
    );

}
