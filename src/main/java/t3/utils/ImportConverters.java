package t3.utils;

import com.thoughtworks.xstream.XStream;

/**
 * XStream names of the types saved with import settings. The import settings have no types of
 * their own yet; the hook keeps its place among the serializer's initializers.
 */
public final class ImportConverters {

    /**
     * Leaves the XStream instance unchanged.
     */
    public static void registerConverters(XStream xstream) {
    }

    private ImportConverters() {}
}
