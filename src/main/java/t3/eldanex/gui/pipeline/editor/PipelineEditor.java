package t3.eldanex.gui.pipeline.editor;

/**
 * An aggregation pipeline editor. The AI helper opened from one writes pipelines ("Change
 * pipeline").
 */
public interface PipelineEditor {
}
