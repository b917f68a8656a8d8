package t3.sqlnosql.mapping;

import com.thoughtworks.xstream.XStream;

/**
 * The saved mapping of an SQL import into collections.
 */
public class MappingConfig {

    public static void registerConverters(XStream xstream) {
        // Saved XML uses "mappingConfig" as the element name, and XStream maps that name back to
        // this class when reading.
        xstream.alias("mappingConfig", MappingConfig.class);
    }
}
