/*
 * Labels a TextMatchStage, made from a TEXT or TEXT_MATCH plan stage, as Text match.
 */
package t3.utils.explain.stages.nodes;

import t3.utils.explain.stages.TextMatchStage;

/**
 * Matching a text search.
 */
public class TextMatchNode extends StageNode {

    public TextMatchNode(TextMatchStage stage) {
        super(stage, "Text match");
    }
}
