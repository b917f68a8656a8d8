package t3.eldanex.gui.aggregation.core;

/** The resource type of saved aggregation items. */
public final class AggregationType {

    private AggregationType() {
    }

    public static String getTypeId() {
        return "aggregation";
    }
}
