package t3.utils.docsview;

import com.thoughtworks.xstream.XStream;

/**
 * The saved state of one column of a documents table. Saved view state is written by XmlSerializer under this class's short name.
 */
public class DocsViewColumnState
{
	public static void registerConverters(XStream xstream)
	{
		// Saved XML names the class by this alias, so the alias must stay the same.
		xstream.alias("docsViewColumnState", DocsViewColumnState.class);
	}
}
