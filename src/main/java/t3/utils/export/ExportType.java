package t3.utils.export;

/**
 * The kinds of export a unit can be: a CSV file, a JSON file or a BSON dump.
 */
public enum ExportType {
    CSV,
    JSON,
    BSON
}
