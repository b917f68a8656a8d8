package t3.eldanex.gui.aggregation.editor;

import t3.sharing.QueryKind;

/** The saved-query kind of the pipelines of the aggregation editor. */
public final class AggregationEditor {

    private AggregationEditor() {
    }

    public static QueryKind getQueryKind() {
        return QueryKind.AGGREGATION;
    }
}
