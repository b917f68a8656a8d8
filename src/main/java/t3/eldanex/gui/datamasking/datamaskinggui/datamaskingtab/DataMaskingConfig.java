package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import com.thoughtworks.xstream.XStream;

/**
 * The saved settings of a data masking tab.
 */
public class DataMaskingConfig {

    public static void registerConverters(XStream xstream) {
        // Saved settings name the class by this alias, so a change of alias leaves older saves
        // unreadable.
        xstream.alias("dataMaskingConfig", DataMaskingConfig.class);
    }
}
