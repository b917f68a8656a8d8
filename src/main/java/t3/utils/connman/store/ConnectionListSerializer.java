package t3.utils.connman.store;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.XmlSerializer;

/**
 * Reads and writes versioned connection lists as XML.
 */
public class ConnectionListSerializer {

    /**
     * Written into every list so readers can tell the format version.
     */
    private static final int VERSION = 16;

    /**
     * Serializer
     */
    private static final XStream xstream = XmlSerializer.createDefaultXStream();

    /**
     * Parses the XML text into a versioned list of connections.
     */
    public ResourceEntry parse(String content) throws IOException {
        Map map = (Map) xstream.fromXML(content);

        // A missing or non-integer version is read as 0, meaning the oldest format.
        Object version = map.getOrDefault("VERSION", 0);
        return new ResourceEntry(version instanceof Integer i ? i : 0,
                (ArrayList) map.get("connections"));
    }

    /**
     * Writes the list of connections into the given stream
     */
    public void write(Collection connections, OutputStream out) throws IOException {
        Map map = new LinkedHashMap();
        map.put("VERSION", VERSION);
        map.put("connections", new ArrayList<>(connections));
        xstream.toXML(map, out);
    }
}
