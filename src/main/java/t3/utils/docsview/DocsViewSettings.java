package t3.utils.docsview;

import com.thoughtworks.xstream.XStream;

/**
 * The saved settings of a documents view. Saved view state is written by XmlSerializer under this class's short name.
 */
public class DocsViewSettings
{
	public static void registerConverters(XStream xstream)
	{
		// Saved XML names the class by this alias, so the alias must stay the same.
		xstream.alias("docsViewSettings", DocsViewSettings.class);
	}
}
