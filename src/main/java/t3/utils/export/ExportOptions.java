package t3.utils.export;

/**
 * Options of an export. So far only the two fields exist that saved IntelliShell script jobs name
 * in their XStream field aliases (ScriptJob.registerConverters); the export feature gives the
 * class its options.
 */
public class ExportOptions
{
	/**
	 * Both fields are untyped, and this class neither reads nor writes them.
	 */
	Object avn;
	Object bOO;
}
