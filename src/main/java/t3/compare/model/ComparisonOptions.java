package t3.compare.model;

import com.thoughtworks.xstream.XStream;

/**
 * The options of a collection comparison as saved settings; XmlSerializer writes them under this
 * class's short name.
 */
public class ComparisonOptions
{
	public static void registerConverters(XStream xstream)
	{
		// The alias fixes the element name in saved XML; changing it stops settings saved under
		// the old name from reading back.
		xstream.alias("comparisonOptions", ComparisonOptions.class);
	}
}
