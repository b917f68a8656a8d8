package t3.utils.docsview;

import com.thoughtworks.xstream.XStream;

/**
 * The saved layout of a documents table (its columns). Saved view state is written by XmlSerializer under this class's short name.
 */
public class DocsTableViewState
{
	public static void registerConverters(XStream xstream)
	{
		// Saved XML names the class by this alias, so the alias must stay the same.
		xstream.alias("docsTableViewState", DocsTableViewState.class);
	}
}
