/*
 * Global map from export source to its masking model. Every access holds the class lock, because
 * WeakHashMap is not thread-safe. An entry goes away once its source is no longer strongly
 * reachable. A null source is never stored, and an unregistered source reports no rules.
 */
package t3.eldanex.gui.datamasking;

import java.util.Map;
import java.util.WeakHashMap;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingModel;
import t3.utils.export.source.ConnectionSource;

/**
 * Knows the masking model of each export source.
 */
public final class MaskingSupport {
    private static final Map<ConnectionSource, MaskingModel> MODELS = new WeakHashMap<>();

    private MaskingSupport() {
    }

    public static synchronized void register(ConnectionSource source, MaskingModel model) {
        if (source != null) {
            MODELS.put(source, model);
        }
    }

    public static synchronized boolean hasMaskingRules(ConnectionSource source) {
        MaskingModel model = MODELS.get(source);
        return model != null && model.hasRules();
    }
}
