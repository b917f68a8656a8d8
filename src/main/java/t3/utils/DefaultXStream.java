package t3.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.core.ClassLoaderReference;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.mapper.Mapper;

/**
 * The XStream the settings files are written with; a null reflection provider or mapper takes
 * XStream's default, and classes load through this program's class loader.
 */
public class DefaultXStream extends XStream {

    public DefaultXStream(ReflectionProvider reflectionProvider, Mapper mapper, HierarchicalStreamDriver driver) {
        // Passes the driver and mapper on; classes load through this class's own loader.
        super(reflectionProvider, driver, new ClassLoaderReference(DefaultXStream.class.getClassLoader()), mapper);
    }
}
