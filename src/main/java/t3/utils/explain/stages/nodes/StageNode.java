package t3.utils.explain.stages.nodes;

import t3.utils.explain.BaseStage;

/**
 * One box of the plan diagram: the stage it shows and its label.
 */
public abstract class StageNode {
    private final BaseStage stage;
    private final String label;

    protected StageNode(BaseStage stage, String label) {
        this.stage = stage;
        this.label = label;
    }

    public BaseStage getStage() {
        return stage;
    }

    public String getLabel() {
        return label;
    }

    /** " (n docs)"-style counts are left out when the stage does not tell them (-1). */
    static String count(long value, String unit) {
        // For example, count(120, "keys examined") gives ", 120 keys examined"; zero is still
        // shown.
        return value < 0 ? "" : ", " + value + " " + unit;
    }

    @Override
    public String toString() {
        return label;
    }
}
