/*
 * Writes a RootDocument to XStream XML and reads it back, using the converters registered by
 * DocumentNode, FieldNode and RootDocument. It then checks that values at dotted paths, a node's
 * match mode and the link from a node back to its document survive. It also reads an older XML
 * form and checks the state of the node it yields.
 */
package t3.utils.document;

import static org.junit.jupiter.api.Assertions.*;

import app.utils.uuid.BsonConverter;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XppDriver;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import t3.utils.DefaultXStream;

class DocumentNodeXmlTest {

    @Test
    void documentTreesSurviveTheSettingsXml() {
        XStream xStream = new DefaultXStream(null, null, new XppDriver());
        // Allowing every type name keeps XStream from refusing to build the document classes on
        // read.
        xStream.allowTypesByRegExp(new String[]{".*"});
        DocumentNode.registerConverters(xStream);
        FieldNode.registerConverters(xStream);
        RootDocument.registerConverters(xStream);
        RootDocument doc = BsonConverter.asRootField(new Document("a", new Document("b", 5)).append("c", java.util.List.of("x")));
        doc.getChild("a").setMatchMode(DiffStatus.DIFFERING);

        RootDocument back = (RootDocument) xStream.fromXML(xStream.toXML(doc));

        assertEquals(5, back.getValueAtPath("a.b"));
        // A list element is addressed by its index in the path, so c.0 is the first entry of the
        // list under c.
        assertEquals("x", back.getValueAtPath("c.0"));
        assertEquals(DiffStatus.DIFFERING, back.getChild("a").getMatchMode());
        assertSame(back, back.resolvePathString("a.b").getDocument());
        // older files name the fields with an earlier alias set
        String old = "<t3.utils.document.h><name>n</name><bgl>true</bgl><bgo>SOURCE_ONLY</bgo></t3.utils.document.h>";
        DocumentNode node = (DocumentNode) xStream.fromXML(old);
        assertTrue(node.isMarked());
        assertSame(node, node.getTopOfSameMode());
    }
}
