/*
 * Builds configured XStream instances and uses them to turn objects into XML and back. A memoized,
 * ordered set of initializer callbacks holds the program's converter and alias setup and can be
 * extended at runtime. Every new XStream has each of these callbacks applied before it is
 * returned. Each toXml, toXmlStream and fromXML call builds a fresh XStream, so an initializer
 * registered later takes effect on the next call. Reads hand one shared context object to the
 * converters.
 */
package t3.utils;

import com.google.common.base.Suppliers;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionOptions;
import app.utils.connman.MongoVueImportSource;
import app.utils.connman.MongoConnection;
import t3.utils.docsview.DocsTableViewState;
import t3.utils.docsview.DocsViewSettings;

public class XmlSerializer {
    /**
     * Guava's memoize runs createInitializers only on the first get and returns that same set
     * afterwards, so the built-in list is filled once and later registrations add to it.
     */
    private static final Supplier serializerInitializers = Suppliers.memoize(XmlSerializer::createInitializers);

    private static Set createInitializers() {
        // A LinkedHashSet keeps insertion order, so initializers run in the order listed here,
        // followed by any registered later; adding an object equal to one already present has no
        // effect.
        Set initializers = new LinkedHashSet();
        initializers.add((Consumer<XStream>) t3.sqlnosql.mapping.MappingConfig::registerConverters);
        initializers.add((Consumer<XStream>) MongoConnection::registerConverters);
        initializers.add((Consumer<XStream>)t3.utils.security.password.SecurePassword::registerConverters);
        initializers.add((Consumer<XStream>)t3.utils.auth.Credentials::configureXStream);
        initializers.add((Consumer<XStream>)t3.utils.connman.settings.ServerEntry::registerConverters);
        initializers.add((Consumer<XStream>)t3.utils.connman.settings.ConnectionSettings::configureXStream);
        initializers.add((Consumer<XStream>)t3.utils.connman.settings.AuthenticationSettings::configureXStream);
        initializers.add((Consumer<XStream>)app.utils.connman.ConnectionGroup::configureXStream);
        initializers.add((Consumer<XStream>)ConnectionOptions::configureXStream);
        initializers.add((Consumer<XStream>) MongoVueImportSource::configureXStream);
        initializers.add((Consumer<XStream>) DocsTableViewState::registerConverters);
        initializers.add((Consumer<XStream>) DocsViewSettings::registerConverters);
        initializers.add((Consumer<XStream>) ImportConverters::registerConverters);
        initializers.add((Consumer<XStream>) ExportConverters::registerConverters);
        initializers.add((Consumer<XStream>) t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingConfig::registerConverters);
        initializers.add((Consumer<XStream>) app.compare.ComparisonConfig::registerConverters);
        initializers.add((Consumer<XStream>) app.compare.CollectionConfig::registerConverters);
        initializers.add((Consumer<XStream>) app.compare.ConflictList::registerConverters);
        initializers.add((Consumer<XStream>) t3.compare.model.ComparisonOptions::registerConverters);
        initializers.add((Consumer<XStream>) app.eldanex.gui.SpecPanel::registerConverters);
        initializers.add((Consumer<XStream>) t3.utils.document.DocumentNode::registerConverters);
        initializers.add((Consumer<XStream>) t3.utils.document.FieldNode::registerConverters);
        initializers.add((Consumer<XStream>) t3.utils.document.RootDocument::registerConverters);
        initializers.add((Consumer<XStream>) t3.utils.docsview.DocsViewColumnState::registerConverters);
        initializers.add((Consumer<XStream>) t3.schedule.Recurrence::registerConverters);
        initializers.add((Consumer<XStream>) t3.utils.export.source.ConnectionSourceFactory::registerConverters);
        initializers.add((Consumer<XStream>) t3.eldanex.gui.model.ScriptJob::registerConverters);
        initializers.add((Consumer<XStream>) t3.utils.task.model.TaskDefinition::configureXStream);
        return initializers;
    }
    
    /**
     * The same instance is handed to every fromXML call, so anything converters store in it is
     * seen by later reads.
     */
    private static final ConverterContext defaultContext = new ConverterContext();
    
    /**
     * Synchronized on the same class lock as createXStream, so the set cannot change while an
     * XStream is being configured from it; a LinkedHashSet modified during its forEach would fail.
     */
    public synchronized static void registerInitializer(Consumer consumer) {
        ((Set) serializerInitializers.get()).add(consumer);
    }
    
    public static ConverterContext getDefaultContext() {
        return defaultContext;
    }
    
    public static XStream createDefaultXStream() {
        return createXStream(new XppDriver());
    }
    
    /**
     * Returns a new XStream on each call; fromXML passes the same driver here and to createReader.
     */
    public synchronized static XStream createXStream(HierarchicalStreamDriver driver) {
        XStream xStream = new DefaultXStream(null, null, driver);
        // Besides XStream's default types, only the program's own classes and the BSON value types
        // that settings files hold are read; no other class is made from a file.
        xStream.allowTypesByWildcard(new String[]{ "t3.**", "app.**", "eldanex.**", "org.bson.**" });
        try {
            ((Set) serializerInitializers.get()).forEach((Consumer<Consumer>) (consumer) -> {
                try {
                    // The first initializer that throws stops the loop, so later ones never run;
                    // the error is logged here and again by the outer handler before it reaches
                    // the caller.
                    consumer.accept(xStream);
                } catch (Exception ex) {
                    Logger.error(ex, "Unable to register consumer with xStream.");
                    throw ex;
                }
            });
        } catch (Exception ex) {
            Logger.error(ex, "Encountered unexpected error registering initializers.");
            throw ex;
        }
        
        // Set after all initializers have run, so annotation detection is on in every returned
        // instance whatever the initializers configured.
        xStream.autodetectAnnotations(true);
        return xStream;
    }
    
    public static String toXml(Object obj) {
        // Uses the XPP driver and no shared context; the whole configured XStream is rebuilt for
        // each call.
        return createDefaultXStream().toXML(obj);
    }

    public static void toXmlStream(Object obj, OutputStream os) {
        createDefaultXStream().toXML(obj, os);
    }
    
    public static Object fromXML(InputStream is) {
        HierarchicalStreamDriver driver = new XppDriver();
        // The null root makes XStream create a new object graph rather than fill an existing one,
        // and defaultContext is passed as the data holder that converters can read during
        // unmarshalling.
        return createXStream(driver).unmarshal(driver.createReader(is), null, defaultContext);
    }
    
    public static Object fromXML(String str) {
        HierarchicalStreamDriver driver = new XppDriver();
        // Same path as the stream version, with the XML read from the string through a
        // StringReader.
        return createXStream(driver).unmarshal(driver.createReader(new StringReader(str)), null, defaultContext);
    }
    
    /**
     * Private so the class is used only through its static methods.
     */
    private XmlSerializer() {}
    
}
