package t3.utils;

/**
 * How a field is written as JSON text.
 */
public enum JsonFormatOptions {
    /** The field's value alone, without its name. */
    FIELD_VALUE_ONLY
}
