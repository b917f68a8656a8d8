package app.eldanex.gui;

/**
 * How the keys of an index are entered in a {@link SpecPanel}.
 */
public enum IndexSpecType
{
	/** One field per line, optionally with ":-1" for descending. */
	INDEX_SPEC_FIELDS,
	/** The fields of a text index, separated by commas. */
	INDEX_SPEC_TEXT,
	/** The key document as JSON. */
	INDEX_SPEC_DOC
}
