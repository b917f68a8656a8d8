package t3.eldanex.gui.aggregation.model;

import java.time.Instant;

import t3.eldanex.gui.items.QueryItem;
import t3.tree.ItemType;

/** A saved aggregation pipeline (its JSON text). */
public class AggregationItem extends QueryItem {

    private String pipeline;

    public AggregationItem(String pipeline, Instant timestamp) {
        super(timestamp);
        this.pipeline = pipeline == null ? "" : pipeline;
    }

    @Override
    public ItemType getKind() {
        return ItemType.AGGREGATION;
    }

    @Override
    public String getContent() {
        return pipeline;
    }

    @Override
    public void normalize() {
        pipeline = pipeline.strip();
    }

    @Override
    public String toString() {
        return pipeline;
    }
}
