package t3.utils;

import com.thoughtworks.xstream.XStream;

import t3.utils.export.ExportFormat;

/**
 * XStream names of the types saved with export settings.
 */
public final class ExportConverters {

    public static void registerConverters(XStream xstream) {
        // Saved settings name the type by this alias; renaming it stops older files from reading
        // back.
        xstream.alias("exportFormat", ExportFormat.class);
    }

    private ExportConverters() {}
}
